/*
 * Keeps process-wide availability and status in static fields. Each setter stores the value and
 * then calls every registered listener synchronously, so any screen that registered sees changes
 * made anywhere in the app.
 */
package de.dramelor.smartstudy;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide availability, status text and e-mail, held in memory only. Every change of the
 * availability or the status text is told to the registered listeners.
 */
public class SettingsHandler {

    public interface OnStatusChangedListener {
        void onStatusChanged();
    }

    /**
     * Until a setter changes them, the defaults are available and an empty status.
     */
    private static boolean active = true;
    private static String status = "";
    private static final String email = "student@example.com";
    private static final List<OnStatusChangedListener> listeners = new ArrayList<>();

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
        // Listeners are called even when the value did not change.
        notifyListeners();
    }

    public static String getStatus() {
        return status;
    }

    public static void setStatus(String newStatus) {
        status = newStatus;
        notifyListeners();
    }

    public static String getEmail() {
        return email;
    }

    public static void addStatusListener(OnStatusChangedListener listener) {
        // Registering the same listener twice still yields only one call per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeStatusListener(OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    private static void notifyListeners() {
        // Calls run in registration order on the setter's thread.
        for (OnStatusChangedListener listener : listeners) {
            listener.onStatusChanged();
        }
    }
}
