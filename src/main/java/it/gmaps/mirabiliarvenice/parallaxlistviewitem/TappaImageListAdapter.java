/*
 * Binds a list of Tappa records to list rows. Each row shows an image loaded by Picasso, a title
 * in the device language and the sestiere, with both texts upper-cased. Rows are inflated once and
 * their views are cached in a ViewHolder kept in the view tag. DownloadFilesTask copies a URL to a
 * file off the UI thread, then starts ThumbnailTask, which sets a video thumbnail on the image
 * view held in the shared viewHolder field.
 */
package it.gmaps.mirabiliarvenice.parallaxlistviewitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ctrlplusz.anytextview.AnyTextView;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.R;
import it.gmaps.mirabiliarvenice.api.Tappa;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class TappaImageListAdapter extends BaseAdapter {

	private Context context;
	private List<Tappa> elements;
	/**
	 * Holds the holder of the row that getView bound most recently. Every call overwrites it, and
	 * ThumbnailTask reads it when it finishes, not when it starts.
	 */
	private ViewHolder viewHolder;

	static class ViewHolder {
		ImageView imageView;
		AnyTextView titleView;
		AnyTextView subtitleView;
	}

	public TappaImageListAdapter(Context context, List<Tappa> items) {
		this.context = context;
		this.elements = items;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A null view means there is no row to recycle, so a new row is inflated and its views are
		// cached in the tag; otherwise the cached holder is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item, null, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			AnyTextView titleView = (AnyTextView) view.findViewById(R.id.title);
			AnyTextView subtitleView = (AnyTextView) view.findViewById(R.id.subtitle);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			viewHolder = new ViewHolder();
			viewHolder.imageView = imageView;
			viewHolder.titleView = titleView;
			viewHolder.subtitleView = subtitleView;

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Media type is compared case-insensitively; a null type throws here, and types other than
		// images or mp4 clear the recycled image.
		if (elements.get(position).getTipo_media().equalsIgnoreCase("jpg")
				|| elements.get(position).getTipo_media().equalsIgnoreCase("gif")
				|| elements.get(position).getTipo_media().equalsIgnoreCase("png")
				|| elements.get(position).getTipo_media().equalsIgnoreCase("jpeg")) {

			// The URL is the content directory string plus the name, a dot and the type. For
			// example, name "ponte" and type "png" give the directory followed by "ponte.png".
			Picasso.with(context).load(context.getString(R.string.mirabiliarvernice_content_dir) + elements.get(position).getNome_media() + "." + elements.get(position).getTipo_media()).into(viewHolder.imageView);
		} else if (elements.get(position).getTipo_media().equalsIgnoreCase("mp4")) {

			// For mp4, a still image with the same name and a .jpg extension is loaded instead of
			// the video.
			Picasso.with(context).load(context.getString(R.string.mirabiliarvernice_content_dir) + elements.get(position).getNome_media() + ".jpg")
					.into(viewHolder.imageView);
		} else {
			// Cancelling first stops an earlier Picasso load for a recycled row from filling the
			// image after it has been cleared.
			Picasso.with(context).cancelRequest(viewHolder.imageView);
			viewHolder.imageView.setImageDrawable(null);
		}

		// MANAGING LANGUAGE
		String titolo = elements.get(position).getNome_en();
		// English is the default title. German uses getNome_de and Italian uses getNome, matched
		// on the language code only.
		Locale current = context.getResources().getConfiguration().locale;
		if (current.getLanguage().equalsIgnoreCase("de")) titolo = elements.get(position).getNome_de();
		else if (current.getLanguage().equalsIgnoreCase("it")) titolo = elements.get(position).getNome();

		viewHolder.titleView.setText(titolo.toUpperCase(Locale.getDefault()));
		viewHolder.subtitleView.setText(elements.get(position).getSestiere().toUpperCase(Locale.getDefault()));

		return view;
	}


	private class DownloadFilesTask extends AsyncTask<URL, Integer, File> {

		private final File output;


		public DownloadFilesTask(File output) {
			this.output = output;
		}


		@Override
		protected File doInBackground(URL... urls) {
			try {
				FileUtils.copyURLToFile(urls[0], output);
				return output;


			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}


		protected void onPostExecute(File output) {
			// onPostExecute runs on the UI thread, so the thumbnail task is started from there.
			new ThumbnailTask().execute(output);
		}

	}

	private class ThumbnailTask extends AsyncTask<File, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(File... video) {
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(video[0].getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
			return thumbnail;
		}

		protected void onPostExecute(Bitmap thumbnail) {
			viewHolder.imageView.setImageBitmap(thumbnail);
		}
	}

}
