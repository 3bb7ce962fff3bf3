/*
 * Shows one thumbnail per page of the PDF in a PDFView, reading cached PNGs from a per-document
 * folder on external storage. When a page's PNG is missing, the holder shows the placeholder
 * drawable and a RenderTask is queued on the shared RenderManager. When that task reports back,
 * the image is loaded on the UI thread, but only if the holder still shows that page. Tapping a
 * thumbnail passes its page index to the PageTapListener.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;
import com.shockwave.pdfium.PdfiumCore;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.PageTapListener;

import java.io.File;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {

    Activity activity;
    String id;
    PageTapListener pageTapListener;
    private File pdfFile;
    private PdfiumCore pdfiumCore;
    int width = 100;
    int height = 140;
    File folder;
    private final PDFView pdfView;
    private RenderManager renderManager = null;

    public ThumbnailAdapter(PageTapListener pageTapListener , Activity activity, File pdfFile, PDFView pdfView, String id,
                            RenderManager renderManager) {


        this.pdfFile = pdfFile;
        this.pdfView = pdfView;
        this.pageTapListener = pageTapListener;
        this.activity = activity;
        this.id = id;
        this.renderManager = renderManager;
        String bookmarkId = "thumbnail"+id;
        pdfiumCore = new PdfiumCore(activity);
        // Rendered thumbnails are cached per document in this folder
        folder = FileManager.getFolderOnExternalDirectory("Pdfs/"+bookmarkId);

    }


    @Override
    public int getItemCount() {

        // With no PDFView the list stays empty; otherwise there is one row per page.
        if(pdfView==null){
            return 0;
        }
        return pdfView.getPageCount();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A recycled holder is cleared first so it never briefly shows the image of the page it
        // held before.
        holder.imageView.clear();
        // Cache files are named by zero-based page index, so the first page is stored as 0.png.
        final File file =  new File(folder,position+".png");
        holder.imageView.setContentDescription("Page " + position);
        if(file.exists()){
            ImageOptions options = new ImageOptions(R.drawable.iv_background,TransformImage.NONE,null);
            // The 100 by 140 dp size is converted to pixels for the current screen density and
            // rounded to whole pixels.
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, 100f)), Math.round(AppUtils.dipToPixels(activity, 140f))));
            holder.imageView.loadImage(file,options);
        }
        else {
            final ImageOptions options = new ImageOptions(R.drawable.iv_background,TransformImage.NONE,null);
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, 100f)), Math.round(AppUtils.dipToPixels(activity, 140f))));
            holder.imageView.loadImage("",options);
            // Load the rendered thumbnail once it is ready, if the holder still shows that page
            OnImageLoadedListener onImageLoadedListener = new OnImageLoadedListener() {
                @Override
                public void onImageloaded(final int id, final String filePath) {
                    // The id is the adapter position captured when the task was queued, so a
                    // holder that was scrolled away and rebound to another page ignores the stale
                    // result.
                    if(id==holder.getAdapterPosition())
                    {


                        // The listener may be called from a rendering thread, and views must be
                        // updated on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // If the activity is finishing by the time the runnable runs, the
                                // image is not loaded.
                                if(activity!=null && !activity.isFinishing()) {
                                    holder.imageView.loadImage(filePath, options);
                                }
                            }
                        });
                    }

                }
            };

            // Without a RenderManager, a page with no cached PNG keeps showing its placeholder.
            if(renderManager!=null) {
                RenderTask task = new RenderTask(holder.getAdapterPosition(), file, Uri.fromFile(pdfFile), pdfiumCore,
                        onImageLoadedListener, System.currentTimeMillis());
                renderManager.runRenderingThumbnail(task);
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click listener uses the position captured at bind time, and it is replaced
                // on every bind.
                pageTapListener.pageTapCallback(position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_thumbnail_layout, parent, false);

        return new MyViewHolder(convertView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MazImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (MazImageView)view.findViewById(R.id.thumbnailImage);

        }
    }

    /**
     * The render task calls this with the position it was created with and the path of the
     * finished image.
     */
    interface OnImageLoadedListener{
        void onImageloaded(int id,String filePath );
    }
}
