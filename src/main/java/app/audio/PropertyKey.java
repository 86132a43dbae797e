package app.audio;

import com.pellania.audiospeedchanger.MainActivity$f;

/**
 * equals requires the other object to implement both interfaces and return the same a() value.
 * hashCode uses that same constant, so it stays consistent.
 */
public final class PropertyKey implements k1.b_2.a_2, rc.f_2 {

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof k1.b_2.a_2)) {
            return false;
        } else {
            if (other instanceof rc.f_2) {
                return MainActivity$f.b.equals(((rc.f_2)other).a());
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return MainActivity$f.b.hashCode();
    }

    @Override
    public ic.a_2<?> a() {
        return MainActivity$f.b;
    }

    @Override
    public boolean b() {
        // Always false.
        return false;
    }
}
