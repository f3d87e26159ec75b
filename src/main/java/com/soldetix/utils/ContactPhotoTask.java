/*
 * Loads a contact's photo off the UI thread and shows it in an ImageView. doInBackground opens the
 * contact's photo stream through the contacts provider and decodes it to a Bitmap, and
 * onPostExecute sets the result on the view. The view and context are held weakly, so either may
 * be gone by the time they are used. startLoad runs a task on the parallel thread pool where the
 * platform has one.
 */
package com.soldetix.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.ImageView;

import net.drasarex.Logger;
import net.drasarex.LogTag;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public class ContactPhotoTask extends AsyncTask<Void, Object, Bitmap>
{
	private static final String logTag = LogTag.withTag("ContactBitmapWorkerTask");
	/**
	 * Read with get(), which returns null once the referent has been collected.
	 */
	private final WeakReference imageViewRef;
	private final WeakReference contextRef;
    private final long contactId;

    public ContactPhotoTask(ImageView imageView, Context context, long contactId)
    {
        imageViewRef = new WeakReference<ImageView>(imageView);
        contextRef = new WeakReference<Context>(context);
        this.contactId = contactId;
    }

	@Override
	protected Bitmap doInBackground(Void... params)
	{
		return decodePhoto(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		showBitmap(bitmap);
	}

    /**
     * Returns null when the contact has no photo, the id is -1, the bytes do not decode, or
     * anything throws; failures are logged.
     */
    protected Bitmap decodePhoto(Void... params)
    {
        Bitmap b = null;
        try
        {
            InputStream is = openPhotoStream(contactId);
            if(is != null)
                b = BitmapFactory.decodeStream(is);
        }
        catch (Exception e)
        {
            Logger.error("ContactPhoto", "Can not read contact photo");
        }
        return b;
    }

    protected void showBitmap(Bitmap b)
    {
        // A null bitmap leaves the view's current image in place.
        if(this.imageViewRef != null && b != null)
        {
            final ImageView imageView = (ImageView)imageViewRef.get();
            if(imageView != null)
                imageView.setImageBitmap(b);
        }
    }

    private InputStream openPhotoStream(long contactId)
    {
        InputStream is = null;
        if(ContactsHelper.isValidId(contactId))
        {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            try
            {
                // A collected context makes getContentResolver throw, and the catch turns that
                // into a null stream.
                Context ctx = (Context) contextRef.get();
                ContentResolver cr = ctx.getContentResolver();
                is = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
            }
            catch (Exception e)
            {
                Logger.warn(logTag, "Can not load contact photo %d with exception %s", contactId, e.toString());
            }
        }
        return is;
    }

	public static void startLoad(ContactPhotoTask task)
	{
		try
		{
			// From Honeycomb on, execute() runs tasks one after another, so the pool executor is
			// named to load several photos at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		}
		catch (RejectedExecutionException executionException)
		{
			Logger.warn(logTag, "Failed to load image in background thread");
		}
	}

}
