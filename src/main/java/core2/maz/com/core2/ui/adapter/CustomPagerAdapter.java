package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.ImageItemLayoutBinding;

import java.util.ArrayList;

/**
 * Pages of the image viewer: one zoomable image view per item. Each page is tagged "myview" plus
 * its position, which is how ImageViewActivity finds the page's image view and loads its image.
 */
public class CustomPagerAdapter extends RecyclerView.Adapter<CustomPagerAdapter.ImageViewHolder> {

    private final Context context;
    private final ArrayList<Menu> menus;

    public CustomPagerAdapter(Context context, ArrayList<Menu> menus) {
        this.context = context;
        this.menus = menus != null ? menus : new ArrayList<>();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(ImageItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.binding.getRoot().setTag("myview" + position);
        holder.binding.imageView.setContentDescription(menus.get(position).getImageAltTag());
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Drops the page at position (an item unsaved from the saved list).
     */
    public void removeView(int position) {
        if (position >= 0 && position < menus.size()) {
            menus.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, menus.size() - position);
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageItemLayoutBinding binding;

        ImageViewHolder(ImageItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
