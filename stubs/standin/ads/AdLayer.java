/*
 * STAND-IN for an ad network, built with the app from stubs/. It is not a real ad service and
 * fetches nothing: it becomes ready a moment after it is first initialized, its banner is a plain
 * placeholder view with the word "Ad", and its interstitial is a plain dialog that the user closes.
 */
package standin.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdLayer
{
	static final long START_UP_MILLIS = 1000;
	static final long LOAD_MILLIS = 1000;

	private static Context app;
	private static boolean ready;
	private static final List<Runnable> waiting = new ArrayList<Runnable>();

	public static boolean isReady(Context context)
	{
		return ready && app == context.getApplicationContext();
	}

	/**
	 * Runs onReady once the layer is ready for the app: at once when it already is.
	 */
	public static void initialize(Context context, Runnable onReady)
	{
		final Context appContext = context.getApplicationContext();
		if (isReady(appContext))
		{
			onReady.run();
			return;
		}
		if (app != appContext)
		{
			app = appContext;
			ready = false;
			waiting.clear();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (app != appContext) return;
					ready = true;
					for (Runnable r : new ArrayList<Runnable>(waiting)) r.run();
					waiting.clear();
				}
			}, START_UP_MILLIS);
		}
		waiting.add(onReady);
	}

	public static final class Banner extends TextView
	{
		private boolean paused;

		public Banner(Context context, int widthDp, int heightDp)
		{
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
			setText("Ad");
			setGravity(Gravity.CENTER);
			setBackgroundColor(Color.LTGRAY);
			setTextColor(Color.BLACK);
		}

		public void pause()
		{
			paused = true;
		}

		public void resume()
		{
			paused = false;
		}

		public boolean isPaused()
		{
			return paused;
		}
	}

	public interface Listener
	{
		void onLoaded();
		void onClosed();
	}

	public static final class Interstitial
	{
		private final Listener listener;

		public Interstitial(Listener listener)
		{
			this.listener = listener;
		}

		public void load()
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onLoaded();
				}
			}, LOAD_MILLIS);
		}

		public void show(Activity activity)
		{
			AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface d)
				{
					listener.onClosed();
				}
			});
			dialog.show();
		}
	}
}
