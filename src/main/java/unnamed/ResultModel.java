/*
 * Holds one API answer's status code, message and item list. isSuccess needs status 200 and a
 * non-null list, so a 200 without items counts as a failure.
 */
package unnamed;

import java.util.ArrayList;

/** One answer of the radio API: its status, message and items. */
public class ResultModel<T> {
    private final int status;
    private final String message;
    private final ArrayList<T> items;

    public ResultModel(int status, String message, ArrayList<T> items) {
        this.status = status;
        this.message = message;
        this.items = items;
    }

    public boolean isSuccess() {
        return status == 200 && items != null;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }
}
