/*
 * Feeds a RecyclerView with wallpaper cells. onCreateViewHolder builds a bare ImageView for each
 * cell, onBindViewHolder has Glide load the download URL of the wallpaper at that position into
 * it, and getItemCount reports the list's size. The list field is public and is read back from
 * outside, so the adapter shows whatever list it was built with.
 */
package Adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse;

import java.util.List;

/**
 * One grid cell a wallpaper, showing its image.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {

    public List<WallpapersResponse> list;
    private final Context context;

    public WallpaperAdapter(List<WallpapersResponse> list, Context context) {
        this.list = list;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cells fill the parent's width and are 200dp high, converted to pixels by screen density;
        // at density 2.0 that is 400 px.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(context).load(list.get(position).getDownloadUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
