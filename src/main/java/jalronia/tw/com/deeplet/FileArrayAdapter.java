/*
 * Builds list rows for FileItem entries, each an icon and a name, reusing recycled row views
 * through a ViewHolder kept in the view's tag. The icon is picked from the item's image key.
 * Non-folder items are shaded blue when selected and white otherwise.
 */
package jalronia.tw.com.deeplet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<FileItem> {

	private final Context context;
	private final List<FileItem> items;

	private int layoutId;

	public FileArrayAdapter(Context context, int layoutId, List<FileItem> items) {
		super(context, layoutId, items);
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	/**
	 * Reads straight from the list given to the constructor, the same one getView draws from.
	 */
	public FileItem getItem(int i) {
		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.folder_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.fd_Icon1);

			// The holder goes in the plain tag that the recycled branch reads back; the keyed tags
			// also expose each child view by its id.
			convertView.setTag(holder);

			convertView.setTag(R.id.folder_tv, holder.textView);
			convertView.setTag(R.id.fd_Icon1, holder.img);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's current position rides on the text view's tag and is refreshed on every bind,
		// since rows are recycled.
		holder.textView.setTag(position);
		FileItem o = items.get(position);

		if (o != null && holder != null) {
			
			int res = R.drawable.folder_icon;
			// getImage must be non-null; keys other than h264_icon and device_list fall back to
			// the folder icon.
			if(o.getImage().equals("h264_icon")) {
				res = R.drawable.h264_icon;
			} else if(o.getImage().equals("device_list")) {
				res = R.drawable.device_list;
			} else {
				res = R.drawable.folder_icon;
			}
			
			Drawable img = context.getResources().getDrawable(res);
			if (holder.img != null) {
				holder.img.setImageDrawable(img);
			}

			if (holder.textView != null) {
				holder.textView.setText(o.getName());
				if(o.isFolder() == false) {
					if(o.isSelected()) {
						holder.textView.setBackgroundColor(Color.BLUE);
						holder.img.setBackgroundColor(Color.BLUE);
					} else {
						holder.textView.setBackgroundColor(Color.WHITE);
						holder.img.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		protected ImageView img;
		protected TextView textView;
	}
}
