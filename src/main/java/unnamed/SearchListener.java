/*
 * Callbacks a search box uses for submitted and changed text, opening and closing.
 */
package unnamed;

public interface SearchListener {
    void onSearchSubmit(String q);

    void onSearchChanged(String q);

    void onSearchOpened();

    void onSearchClosed();
}
