/*
 * Reads the config and UI assets lazily and keeps each list in a map keyed by its type number.
 * Every change to a list is mirrored to Paper under list_<type>. getListRadio loads a list from
 * Paper the first time it is asked for. saveInList moves a station to the front or removes it,
 * then saves. request downloads a page and turns its datas array into models with a parser given
 * by each caller.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.mitaro.fm.radio.ukraine.model.ConfigureModel;
import com.mitaro.fm.radio.ukraine.model.GenreModel;
import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.model.ThemeModel;
import com.mitaro.fm.radio.ukraine.model.UIConfigModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import io.paperdb.Paper;

/**
 * The app's data: its config, the lists of each type (2 top chart, 3 genres, 4 themes, 5 favourites,
 * 9 history) kept in memory and saved with Paper, and the radio API's requests.
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;
    /**
     * Lists keyed by type; a missing key means that list has not been read from Paper yet.
     */
    private final HashMap<Integer, ArrayList<?>> lists = new HashMap<>();
    private ConfigureModel configureModel;
    private UIConfigModel uiConfigModel;

    private DataManager(Context context) {
        this.context = context;
        Paper.init(context);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, since the single instance
            // outlives any activity.
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    private JSONObject readAsset(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // file.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ConfigureModel getConfigureModel() {
        if (configureModel == null) {
            JSONObject json = readAsset("config.json");
            if (json != null) {
                configureModel = new ConfigureModel(json.optString("url_endpoint"), json.optString("api_key"),
                        json.optInt("online_app") == 1);
            }
        }
        // Stays null when the asset can't be read, so the next call tries again.
        return configureModel;
    }

    public UIConfigModel getUIConfigModel() {
        if (uiConfigModel == null) {
            JSONObject json = readAsset("ui.json");
            if (json != null) {
                uiConfigModel = new UIConfigModel(json.optInt("is_full_bg"), json.optInt("ui_player"),
                        json.optInt("ui_genre"), json.optInt("ui_themes"));
            }
        }
        return uiConfigModel;
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getListData(int type) {
        // Unchecked cast: the caller's T must match what was stored for that type.
        return (ArrayList<T>) lists.get(type);
    }

    public void setListCacheData(int type, ArrayList<?> list) {
        lists.put(type, list);
        onDataAdded(type);
    }

    public void readCache(Context context, int type) {
        // Paper returns null for a key that was never written, which leaves the list unset.
        lists.put(type, Paper.book().read("list_" + type));
    }

    /** Saves the list of that type. */
    public void onDataAdded(int type) {
        ArrayList<?> list = lists.get(type);
        if (list != null) {
            // A new ArrayList of the items is written, so the saved list is separate from the live
            // one.
            Paper.book().write("list_" + type, new ArrayList<>(list));
        }
    }

    public ArrayList<RadioModel> getListRadio(int type) {
        // Read from Paper only the first time; after that the list in memory is returned.
        if (getListData(type) == null) {
            readCache(context, type);
        }
        return getListData(type);
    }

    /** The station played last: the first entry of the history. */
    public RadioModel getSelectedRadio() {
        ArrayList<RadioModel> history = getListRadio(9);
        // Null when there is no history or the history is empty.
        return history != null && history.size() > 0 ? history.get(0) : null;
    }

    /** Moves the station to the front of the history (type 9), or puts it there. */
    public synchronized void addToHistory(RadioModel radio) {
        saveInList(9, radio, true);
    }

    /** Adds the station to the favourites (type 5) or removes it. */
    public synchronized void setFavorite(RadioModel radio, boolean isFav) {
        radio.setFavorite(isFav);
        // The station's own flag is set first, so every screen holding this object sees the
        // change.
        saveInList(5, radio, isFav);
    }

    private void saveInList(int type, RadioModel radio, boolean add) {
        ArrayList<RadioModel> list = getListRadio(type);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(type, list);
        }
        // remove drops the first entry with the same class and id. For example, history [A, B, C]
        // with B added becomes [B, A, C].
        list.remove(radio);
        if (add) {
            list.add(0, radio);
        }
        onDataAdded(type);
    }

    public boolean isListEqual(ArrayList<RadioModel> list1, ArrayList<RadioModel> list2) {
        // ArrayList equality compares the items in order by id; a null first list is never equal.
        return list1 != null && list1.equals(list2);
    }

    /** Sets the favourite flag of the station with that id in the list; its index, or -1. */
    public int updateFavorite(ArrayList<?> list, long id, boolean isFav) {
        // Only the first station with that id is updated.
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof RadioModel && ((RadioModel) item).getId() == id) {
                ((RadioModel) item).setFavorite(isFav);
                return i;
            }
        }
        return -1;
    }

    public ResultModel<RadioModel> getRadios(String urlEndPoint, String apiKey, int offset, int limit, String query, long genreId) {
        // Favourites are read once, before the download, and each parsed station is flagged if its
        // id is among them.
        ArrayList<RadioModel> favorites = getListRadio(5);
        // For query "rock fm" and genre 7 this gives &q=rock%20fm&genre_id=7; a null query and
        // genre 0 add nothing.
        String params = (query != null ? "&q=" + Uri.encode(query) : "") + (genreId > 0 ? "&genre_id=" + genreId : "");
        // The path is appended directly, so the endpoint is expected to end with a slash.
        return request(urlEndPoint + "api/radios", apiKey, offset, limit, params, json -> {
            // A missing id or name throws, which makes request drop the whole page.
            RadioModel radio = new RadioModel(json.getLong("id"), json.getString("name"), json.optString("tags"),
                    json.optString("link_radio"), json.optString("img"));
            radio.setFavorite(favorites != null && favorites.contains(radio));
            return radio;
        });
    }

    public ResultModel<GenreModel> getGenres(String urlEndPoint, String apiKey, int offset, int limit) {
        return request(urlEndPoint + "api/genres", apiKey, offset, limit, "",
                json -> new GenreModel(json.getLong("id"), json.getString("name")));
    }

    public ResultModel<ThemeModel> getThemes(String urlEndPoint, String apiKey, int offset, int limit) {
        return request(urlEndPoint + "api/themes", apiKey, offset, limit, "",
                json -> new ThemeModel(json.getLong("id"), json.getString("name"),
                        json.optString("grad_start_color"), json.optString("grad_end_color")));
    }

    private interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    private <T> ResultModel<T> request(String url, String apiKey, int offset, int limit, String params, Parser<T> parser) {
        String data = NetworkUtils.downloadString(context, url + "?api_key=" + Uri.encode(apiKey)
                + "&offset=" + offset + "&limit=" + limit + params);
        // A failed download gives null rather than an empty result.
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray datas = json.optJSONArray("datas");
            ArrayList<T> items = new ArrayList<>();
            // Without a datas array the result still comes back, with an empty list.
            for (int i = 0; datas != null && i < datas.length(); i++) {
                items.add(parser.parse(datas.getJSONObject(i)));
            }
            // optInt and optString give 0 and "" when status or msg is missing.
            return new ResultModel<>(json.optInt("status"), json.optString("msg"), items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
