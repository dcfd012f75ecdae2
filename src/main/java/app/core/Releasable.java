package app.core;

/**
 * Subclasses must call the package-private byte constructor because the no-argument one is
 * private. This keeps implementations inside this package.
 */
public abstract class Releasable {

    Releasable(byte b) {
        this();
    }
    
    private Releasable() {
    }

    
    /**
     * Internal method to set the released state of the resource.
     * 
     * @param isReleased The release state to set
     */
    abstract void setReleased(boolean isReleased);

    
    /**
     * Verifies that the resource has not been released before performing operations.
     */
    public abstract void checkReleased();

    
    /**
     * Default implementation of a releasable resource that tracks its released state.
     */
    public static final class ReleasableImpl extends Releasable {
        
        /**
         * The field is volatile so a release on one thread is seen by checkReleased on another.
         */
        private volatile boolean released;

        
        public ReleasableImpl() {
            super((byte) 0);
        }
        
        @Override
        public final void checkReleased() {
            // Once released, every later check throws until setReleased(false) is called.
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public final void setReleased(boolean isReleased) {
            this.released = isReleased;
        }
    }
}
