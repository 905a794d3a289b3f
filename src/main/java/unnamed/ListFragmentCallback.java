package unnamed;

/** Marks the list fragments. */
public interface ListFragmentCallback {
}
