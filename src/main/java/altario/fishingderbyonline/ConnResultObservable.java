package altario.fishingderbyonline;

import java.util.Observable;

/**
 * Tells observers the result of a printer connection attempt; the argument is the Integer flag,
 * 33 for failed and 34 for succeeded.
 */
public class ConnResultObservable extends Observable {

    private static ConnResultObservable instance;

    /**
     * Lazily creates the one shared instance; synchronized so two threads asking at the same time
     * cannot each create their own.
     */
    public static synchronized ConnResultObservable getInstance() {
        if (instance == null) {
            instance = new ConnResultObservable();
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
