/*
 * Holds one chat entry's text, its sender kind as SYSTEM or USER, and an avatar resource id.
 */
package de.dramelor.smartstudy;

public class Message {

    public enum Type {
        SYSTEM,
        USER
    }

    public String text;
    public Type type;
    public int avatarResId;

    public Message(String text, Type type, int avatarResId) {
        this.text = text;
        this.type = type;
        this.avatarResId = avatarResId;
    }
}
