/*
 * Value object holding a sound file path, a source index that starts at 0 and a loaded flag that
 * starts false, with toString, equals and hashCode built from all three fields.
 */
package app.audio;

/**
 * Represents a sound file path with load status
 */
public final class SoundPath {
    public final String path;

    /**
     * sourceIdx and loaded are mutable and also take part in equals and hashCode, so neither
     * should change while an instance is a hash-set element or map key.
     */
    public int sourceIdx;

    public boolean loaded;

    public SoundPath(String path) {
        this.path = path;
        this.sourceIdx = 0;
        this.loaded = false;
    }

    @Override
    public final String toString() {
        return new StringBuilder("SoundPath(path=").append(this.path).append(", sourceIdx=").append(this.sourceIdx)
                .append(", loaded=").append(this.loaded).append(')').toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SoundPath)) {
            return false;
        }
        SoundPath that = (SoundPath) other;
        if (!this.path.equals(that.path)) {
            return false;
        }
        if (this.sourceIdx != that.sourceIdx) {
            return false;
        }
        return this.loaded == that.loaded;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (path hash × 31 + sourceIdx) × 31, plus 1 when loaded; path must
        // be non-null, or both this and equals throw NullPointerException.
        int result = (this.path.hashCode() * 31 + this.sourceIdx) * 31;
        return result + (this.loaded ? 1 : 0);
    }
}
