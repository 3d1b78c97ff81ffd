/*
 * Single callback whose onResult takes no arguments and returns nothing.
 */
package fragment.watch;

public interface ResultListener {
    void onResult();
}
