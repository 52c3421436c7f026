/*
 * Fills the whole screen with one center-cropped ImageView and has Glide load currentWallpaper's
 * download URL into it.
 */
package com.welneza.art;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse;
import com.welneza.art.ui.BassActivity;

import java.util.List;

/**
 * Shows currentWallpaper. Its starter hands the list and the current wallpaper over in these static fields.
 */
public class WallpaperListViewer extends BassActivity {

    public static List<WallpapersResponse> wallpapers;
    /**
     * Must be assigned before this activity is created, since onCreate dereferences it at once.
     */
    public static WallpapersResponse currentWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // CENTER_CROP fills the screen, trimming the image's overflowing sides rather than
        // letterboxing it.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);
        Glide.with(this).load(currentWallpaper.getDownloadUrl()).into(image);
    }
}
