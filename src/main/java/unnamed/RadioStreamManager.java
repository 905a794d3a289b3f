package unnamed;

import com.mitaro.fm.radio.ukraine.model.RadioModel;

import java.util.ArrayList;

/** The station list being played, the current station and its player. */
public class RadioStreamManager {
    private static RadioStreamManager instance;
    private ArrayList<RadioModel> listRadios;
    private RadioModel currentRadio;
    private RadioStreamPlayer player;

    public static synchronized RadioStreamManager getInstance() {
        if (instance == null) {
            instance = new RadioStreamManager();
        }
        return instance;
    }

    public ArrayList<RadioModel> getListRadios() {
        return listRadios;
    }

    public void setListRadios(ArrayList<RadioModel> listRadios) {
        this.listRadios = listRadios;
    }

    public RadioModel getCurrentRadio() {
        return currentRadio;
    }

    /** Makes the station current when it is in the list; false otherwise. */
    public boolean setCurrentRadio(RadioModel radio) {
        // Matching uses RadioModel.equals. The list's own element becomes current, not the
        // argument.
        int index = listRadios != null ? listRadios.indexOf(radio) : -1;
        if (index < 0) {
            return false;
        }
        changeCurrentRadio(listRadios.get(index));
        return true;
    }

    /** Makes the station after (or before) the current one current, wrapping at the list's ends. */
    public RadioModel nextRadio(boolean next) {
        if (listRadios == null || listRadios.isEmpty()) {
            return null;
        }
        int size = listRadios.size();
        // Adding size - 1 instead of subtracting 1 keeps the index non-negative: with size 5,
        // previous from index 0 gives (0 + 4) % 5 = 4. A current station that is not in the list
        // gives index -1, so next lands on 0.
        int index = (listRadios.indexOf(currentRadio) + (next ? 1 : size - 1)) % size;
        changeCurrentRadio(listRadios.get(index));
        return currentRadio;
    }

    public void setPlayer(RadioStreamPlayer player) {
        // The old player is released before it is replaced, so only one stream plays.
        releasePlayer();
        this.player = player;
    }

    public RadioStreamPlayer getPlayer() {
        return player;
    }

    public boolean isLoading() {
        return player != null && player.isLoading();
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public RadioStreamPlayer.StreamInfo getStreamInfo() {
        return player != null ? player.getStreamInfo() : null;
    }

    public int getAudioSessionId() {
        // 0 when there is no player.
        return player != null ? player.getAudioSessionId() : 0;
    }

    /** The song that the stream named belongs to the station left, so it goes with it. */
    private void changeCurrentRadio(RadioModel radio) {
        if (currentRadio != null) {
            currentRadio.setMetaData(null);
        }
        currentRadio = radio;
    }

    /** Stops the player; the current station then has no song metadata. */
    private void releasePlayer() {
        if (currentRadio != null) {
            currentRadio.setMetaData(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Stops the stream and forgets the current station. */
    public void release() {
        releasePlayer();
        // releasePlayer runs first so the station's metadata is cleared before the station is
        // forgotten.
        currentRadio = null;
    }
}
