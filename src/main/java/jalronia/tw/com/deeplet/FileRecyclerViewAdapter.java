package jalronia.tw.com.deeplet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows FileItem rows and passes clicks to the listener. It holds the caller's list rather than a
 * copy, so removeItem changes that list too.
 */
public class FileRecyclerViewAdapter extends RecyclerView.Adapter<FileRecyclerViewAdapter.FileViewHolder> {

    public interface OnItemClickListener {
        void onFileClick(View v, int position, FileItem item);
        void onDeleteClick(int position);
    }
    // Variables to store data and listeners
    private final List<FileItem> fileItems;
    private final OnItemClickListener itemClickListener;

    /**
     * Updates the list and fires a removal animation. Rows after it report their current adapter
     * position when clicked.
     */
    public void removeItem(int position) {
        fileItems.remove(position);
        notifyItemRemoved(position);
    }

    // Constructor
    public FileRecyclerViewAdapter(List<FileItem> filesList, OnItemClickListener clickListener) {
        this.fileItems = filesList;
        this.itemClickListener = clickListener;
    }

    // Creates ViewHolder objects to hold views
    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_view, parent, false);
        return new FileViewHolder(view);
    }

    // Binds data to ViewHolder objects
    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // Get the FileItem at current position
        FileItem item = fileItems.get(position);
        // Set file name
        holder.fileName.setText(item.getName());

        // Declare and initialize imageResource
        int imageResource = R.drawable.folder_icon; // Find the corresponding icon drawable
        // Update imageResource if item.getImage() == "h264_icon"
        if (item.getImage().equals("h264_icon")) {
            imageResource = R.drawable.h264_icon;
        } else if (item.getImage().equals("device_list")) {
            imageResource = R.drawable.device_list;
        }

        // Set image
        holder.fileImage.setImageResource(imageResource);

        // Reads the holder's current adapter position at click time, so it stays right after
        // removeItem.
        holder.itemLayout.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onFileClick(v, currentPosition, item);
        });
    }

    // Returns the number of items
    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    // Inner class that holds views for each item
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView fileImage;
        TextView fileName;

        FileViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.item_file_layout);
            fileImage = v.findViewById(R.id.fd_Icon1);
            fileName = v.findViewById(R.id.folder_tv);
        }
    }


}
