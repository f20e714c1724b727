// Stand-in for the Phenix image loader (com.taobao.phenix.intf.Phenix), not served by any registry: the chain hands the work on to Glide 3.
package com.taobao.phenix.intf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Phenix.instance().with(ctx).load(url).placeholder(res).error(res).into(view): the load is done by
 * Glide.with(ctx).load(url).placeholder(res).error(res).into(view). Phenix may be called from any
 * thread, Glide only from the main one: a call from another thread is posted to the main looper.
 */
public class Phenix {

    private static final Phenix INSTANCE = new Phenix();

    private Phenix() {
    }

    public static Phenix instance() {
        return INSTANCE;
    }

    public Loader with(Context context) {
        return new Loader(context);
    }

    /** The context step of the chain. */
    public static class Loader {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            return new Request(context, url);
        }
    }

    /** One image request: placeholder and error drawables, then the target view. */
    public static class Request {
        private final Context context;
        private final String url;
        private int placeholderId;
        private int errorId;

        Request(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Request placeholder(int resId) {
            this.placeholderId = resId;
            return this;
        }

        public Request error(int resId) {
            this.errorId = resId;
            return this;
        }

        public void into(final ImageView view) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        into(view);
                    }
                });
                return;
            }
            Glide.with(context).load(url).placeholder(placeholderId).error(errorId).into(view);
        }
    }
}
