/*
 * Shows a white popup with a yellow title bar, a close button and an image that is downloaded from
 * a URL on a background thread. The constructor first builds the view tree, which fills the
 * imageView, butclose and titleText fields, and only then attaches data and listeners to them.
 * Tapping the image closes the popup and opens WebViewActivity with the jump URL and title;
 * tapping close only dismisses it.
 */
package com.talvirio.gamesdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.gamesdk.XhhdFuseSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ADdowDialog extends BaseDialog {
    private ImageView imageView;
    private Bitmap mBitmap;
    private Button butclose;
    private TextView titleText;
    public ADdowDialog(Context context,String title,String jumpurl,String adurl){
        super(context,false);
        // setContentView must run before initData, because initData attaches listeners to views
        // that only exist once createContentViews has run; reversed, those fields would still be
        // null.
        setContentView(createContentViews(context));
        initData(title,jumpurl,adurl);
    }
    private View createContentViews(Context context){
        LinearLayout layout_view=new LinearLayout(context);
        // The root column is fixed at 380dp wide via dip2px; at density 2.0 that is 380*2+0.5 =
        // 760.5, cast down to 760 px.
        LinearLayout.LayoutParams params_view=new LinearLayout.LayoutParams(dip2px(context,380),LinearLayout.LayoutParams.MATCH_PARENT);
        layout_view.setBackgroundColor(Color.parseColor("#ffffff"));
        layout_view.setOrientation(LinearLayout.VERTICAL);
        layout_view.setLayoutParams(params_view);

        FrameLayout titleframe=new FrameLayout(context);
        LinearLayout.LayoutParams titleframeparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(context,46));
        titleframe.setBackgroundColor(Color.parseColor("#fed72a"));
        titleframe.setLayoutParams(titleframeparams);
        titleText=new TextView(context);
        FrameLayout.LayoutParams titleTextparams=new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextparams.gravity= Gravity.CENTER;
        titleText.setTextSize(15);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setText("广告");
        titleText.setLayoutParams(titleTextparams);

        butclose=new Button(context);
        // The close button spans the full height of the 46dp bar and sits against the right edge,
        // while the title stays centred in the same FrameLayout.
        FrameLayout.LayoutParams butcloseparams=new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        butcloseparams.gravity=Gravity.RIGHT;
        butclose.setGravity(Gravity.CENTER);
        butclose.setBackgroundColor(Color.parseColor("#fed72a"));
        butclose.setText("关闭");
        butclose.setTextColor(Color.parseColor("#D81B60"));
        butclose.setTextSize(15);
        butclose.setLayoutParams(butcloseparams);
        titleframe.addView(titleText);
        titleframe.addView(butclose);


        layout_view.addView(titleframe);
        imageView=new ImageView(context);
        int width=0;
        int height=0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth=dm.widthPixels;
        int screenHeight=dm.heightPixels;
        // In landscape (width above height) the image gets half the screen width, so 1920x1080
        // gives 960 px; in portrait it wraps its content. Height is 200dp either way, and FIT_XY
        // stretches the bitmap to fill that box regardless of its aspect ratio.
        if(screenWidth>screenHeight){
             width=screenWidth/2;
             height=dip2px(context,200);
        }else{
             width=LinearLayout.LayoutParams.WRAP_CONTENT;
             height=dip2px(context,200);
        }
        LinearLayout.LayoutParams imageparams=new LinearLayout.LayoutParams(width,height);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(imageparams);

        layout_view.addView(imageView);

        return layout_view;
    }
    private void initData(final String title, final String jumpurl, final String adurl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download blocks this worker thread; on failure mBitmap is null and the image
                // view stays empty, but the popup can still be closed with the close button.
                mBitmap= getImageBitmap(adurl);
                if(mBitmap!=null){
                    // The bitmap is handed to the view through runOnMainThread because Android
                    // views may only be changed on the main thread.
                    XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                                imageView.setImageBitmap(mBitmap);
                        }
                    });
                }

            }
        }).start();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADdowDialog.this.dismiss();
                Intent intent=new Intent(mContext, WebViewActivity.class);
                intent.putExtra("urlMSDK",jumpurl);
                intent.putExtra("title", title);
                intent.putExtra("type", WebViewDialog.OPEN_TYPE_PAY);
                // NEW_TASK lets startActivity work when mContext is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
        butclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADdowDialog.this.dismiss();
            }
        });
        // Replaces the placeholder title that createContentViews put in the bar.
        titleText.setText(title);

    }
    /**
     * Blocking call that opens an HTTP connection and decodes the response body into a bitmap. It
     * returns null when the URL is malformed, when connecting or reading throws IOException, or
     * when the body cannot be decoded; errors are only printed. It must not run on the main
     * thread, where Android forbids network I/O.
     */
    public  Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
            try {
                URL imgUrl = new URL(url);

                HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            } catch (MalformedURLException e) {
            e.printStackTrace();

            } catch (IOException e) {
            e.printStackTrace();
            }
            return bitmap;
    }

}
