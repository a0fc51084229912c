package altario.fishingderbyonline;

import java.util.Observable;

/**
 * Tells observers when the printer connection state changes; the argument is the state text.
 */
public class ConnStateObservable extends Observable {

    private static ConnStateObservable instance;

    /**
     * The one shared instance, made on first use; synchronized so concurrent first calls still get
     * the same object.
     */
    public static synchronized ConnStateObservable getInstance() {
        if (instance == null) {
            instance = new ConnStateObservable();
        }
        return instance;
    }

    /**
     * Public so that FDOApplication can mark the change before notifyObservers.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
