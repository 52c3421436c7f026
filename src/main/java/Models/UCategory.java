package Models;

import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A named list of wallpapers, as the backend's search reply gives it.
 */
public class UCategory {

    public String id;
    public String title;
    public String thumbnail;
    public String description;
    public ArrayList<WallpapersResponse> wallpapersLis;
    public String type;

    public UCategory(String id, String title, String thumbnail, String description,
                     ArrayList<WallpapersResponse> wallpapersLis, String type) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.description = description;
        this.wallpapersLis = wallpapersLis;
        this.type = type;
    }

    /**
     * Reads a search reply; null when the text is no category with a wallpaper list.
     */
    public static UCategory parseText(String text) {
        try {
            UCategory category = new Gson().fromJson(text, UCategory.class);
            return category != null && category.wallpapersLis != null ? category : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
