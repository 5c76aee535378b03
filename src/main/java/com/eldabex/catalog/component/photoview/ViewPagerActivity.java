/*
 * Full-screen gallery that pages through an entity's images, which arrive in the launching intent
 * with a start position and a file mode. A PagerAdapter builds one zoomable photo page per image,
 * loading from the catalog image base or from the stored path. Zooming locks paging, and the lock
 * survives recreation through the saved state. A page listener keeps the caption and the left and
 * right arrows in step with the current page, and tapping the pager slides the caption out or in.
 * Sharing downloads the current image, picks a MIME type from its extension and hands a readable
 * URI to a chooser.
 */
package com.eldabex.catalog.component.photoview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.tasks.TaskDownloadFile;
import com.eldabex.catalog.util.CustomAnimListener;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.GlideListener;
import com.nineoldandroids.animation.Animator;

import java.io.ByteArrayOutputStream;
import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends Activity {

    /**
     * Bundle key for the pager's lock, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * MODE_LOCAL loads image paths as given; MODE_ONLINE prefixes them with App.CATALOG_IMAGEN.
     */
    public static final int MODE_LOCAL = 0;
    public static final int MODE_ONLINE = 1;
    private HackyViewPager mViewPager;
    private SamplePagerAdapter adapter;
    private Entity_ entity;
    /**
     * Start page from the intent; it must be a valid index into the entity's images.
     */
    private Integer position = 0;
    private TextView tvGalleryImageDetail;
    private ImageButton ibtnLeftIndicator;
    private ImageButton ibtnRightIndicator;
    private int mode_files = MODE_ONLINE;

    /**
     * Extension of the image being shared, dot included, read by the download callback when it
     * completes.
     */
    private String format = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_view_pager);

        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mViewPager = (HackyViewPager) (findViewById(R.id.view_pager));

        this.tvGalleryImageDetail = (TextView) this.findViewById(R.id.tvGalleryImageDetail);
        this.tvGalleryImageDetail.setVisibility(View.VISIBLE);

        this.ibtnLeftIndicator = (ImageButton) this.findViewById(R.id.ibtnGalleryLeftIndicator);
        this.ibtnRightIndicator = (ImageButton) this.findViewById(R.id.ibtnGalleryRightIndicator);

        // Without an entity there is nothing to page through, so the activity closes at once.
        if (getIntent().getExtras() == null || getIntent().getExtras().get("entity") == null) {
            finish();
            return;
        } else {

            entity = (Entity_) this.getIntent().getExtras().get("entity");
            // getInt yields 0 when the extra is missing, so the gallery then opens on the first
            // image.
            position = this.getIntent().getExtras().getInt("position");
            this.mode_files = this.getIntent().getExtras().getInt("mode_files", MODE_ONLINE);
        }

        adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);

        // The true flag asks ViewPager to draw pages in reverse order.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Restores a lock saved while a photo was zoomed, so recreation does not reopen paging.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

        // The page listener is registered only afterwards, so the caption and arrows for the start
        // page are set by hand here.
        mViewPager.setCurrentItem(position);
        this.updateIndicatorsPager(position, entity.getImages().size());
        // The image's own name is preferred; the entity's name fills in when it fails
        // Functions.isValidString.
        if (Functions.isValidString(entity.getImages().get(position).getName())) {
            tvGalleryImageDetail.setText(entity.getImages().get(position).getName());
        } else {
            tvGalleryImageDetail.setText(entity.getName());
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (Functions.isValidString(entity.getImages().get(position).getName())) {
                    tvGalleryImageDetail.setText(entity.getImages().get(position).getName());
                } else {
                    tvGalleryImageDetail.setText(entity.getName());
                }

                updateIndicatorsPager(position, entity.getImages().size());

            }
        });

        // Each tap toggles the caption. A visible one slides down over 1000 ms and is hidden when
        // that ends or is cancelled; a hidden one is made visible as it starts sliding up.
        this.mViewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tvGalleryImageDetail.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.SlideOutDown)
                            .duration(1000)
                            .withListener(new CustomAnimListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    tvGalleryImageDetail.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    tvGalleryImageDetail.setVisibility(View.GONE);
                                }

                            }).playOn(tvGalleryImageDetail);
                } else {
                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .withListener(new CustomAnimListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    tvGalleryImageDetail.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    tvGalleryImageDetail.setVisibility(View.GONE);
                                }

                            }).playOn(tvGalleryImageDetail);

                }

            }
        });
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick attribute needs.
     */
    public void exit(View btnCancel) {
        this.finish();
    }

    @SuppressLint("InflateParams")
    class SamplePagerAdapter extends PagerAdapter {

        /**
         * One page per image of the entity, so the count follows its image list.
         */
        @Override
        public int getCount() {
            return entity.getImages().size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(R.layout.item_gallery_view_pager,
                    null);

            PhotoView ivViewPagerImage = (PhotoView) view
                    .findViewById(R.id.ivViewPagerImage);

            ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar1);

            // Online mode prefixes the catalog image base; local mode passes the stored path
            // straight to Glide.
            if (mode_files == MODE_ONLINE) {
                Glide.with(ViewPagerActivity.this).load(App.CATALOG_IMAGEN + entity.getImages().get(position).getImage())
                        .fallback(R.drawable.image_default)
                        .listener(new GlideListener(ivViewPagerImage, pb))
                        .into(ivViewPagerImage);
            } else {
                Glide.with(ViewPagerActivity.this).load(entity.getImages().get(position).getImage())
                        .fallback(R.drawable.image_default)
                        .listener(new GlideListener(ivViewPagerImage, pb))
                        .into(ivViewPagerImage);
            }

            // Paging is locked whenever scaleFactor falls outside 0.8 to 1.2: 1.5 locks it and 1.0
            // unlocks it.
            ivViewPagerImage.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // Lock paging while the photo is zoomed in or out
                    mViewPager.isLocked = scaleFactor > 1.2 || scaleFactor < 0.8;
                }
            });


            view.setTag(entity.getImages().get(position).getImage());

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Keys are the page views themselves, so identity is the match.
            return view == object;
        }

    }

    /**
     * Shrinks and fades pages as they leave the centre; position 0 is the centred page, and -1 and
     * 1 are one full page to the left or right.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: at position 0.1 the scale is 0.9 and the alpha is 0.5 + (0.9 - 0.85) /
                // 0.15 * 0.5 ≈ 0.67; from 0.15 outward the scale stays at MIN_SCALE 0.85 and the
                // alpha at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifting by the horizontal margin pulls the shrunken page back toward the
                // centre, less half the vertical margin. Example with width 1080, height 1920 and
                // scale 0.85: 81 - 144 / 2 = 9 pixels.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Arrows change only for two or more images, and a single image keeps the layout's visibility.
     * With three images, page 0 hides the left arrow and page 2 hides the right one.
     */
    private void updateIndicatorsPager(final int position, final int size) {
        if (size > 1) {
            this.ibtnLeftIndicator.setVisibility(position > 0 ? View.VISIBLE
                    : View.GONE);
            this.ibtnRightIndicator
                    .setVisibility(position >= size - 1 ? View.GONE
                            : View.VISIBLE);
        }
    }

    /**
     * On API 23 and later without storage-write permission this only calls
     * Functions.verifyPremissions and shares nothing, so sharing needs another tap.
     */
    public void shareImage(View btnShareIcon) {
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            Functions.verifyPremissions(this);
        else {

            ThisApplication.trackingSender.sendAction("compartirImagen/" + entity.getImages().get(mViewPager.getCurrentItem()).getImage(),
                    "COMPARTIR IMAGEN", null, entity.getId() + "," + entity.getImages().get(mViewPager.getCurrentItem()).getImage());

            String nameImage = entity.getImages().get(mViewPager.getCurrentItem()).getImage();
            // The extension is whatever follows the last dot: photo.v2.png gives .png, while a
            // name with no dot gives the whole name with a dot in front, which initShareIntent
            // rejects.
            String[] parts = nameImage.split("\\.");

            this.format = "." + parts[parts.length - 1];

            // The download always uses the catalog image base, whatever mode_files says.
            final String urlImage = App.CATALOG_IMAGEN + nameImage;
            final TaskDownloadFile taskDownload = new TaskDownloadFile(this, urlImage, new TaskDownloadFile.DownloadFileListener() {

                @Override
                public void onFileDonwloaded(File file) {
                    initShareIntent(file, format);
                }

                @Override
                public void onErrorDownload(String error) {
                    Toast.makeText(ViewPagerActivity.this, "Imagen no disponible\n" + error, Toast.LENGTH_LONG).show();
                }
            });

            taskDownload.execute();
        }
    }


    /**
     * Wraps the downloaded file in a URI, sets the MIME type from the extension and opens a
     * chooser; unknown extensions stop with a toast.
     */
    private void initShareIntent(File _file, String format) {
        boolean found = false;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        Uri uri;
        // From API 24 file URIs may not be passed to other apps, so a FileProvider content URI is
        // used; its authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(ViewPagerActivity.this, "com.eldabex.catalog.tenta.fileprovider", _file);
        }else{
            uri = Uri.fromFile(_file);
        }

        share.putExtra(Intent.EXTRA_STREAM, uri);

        // Matching is exact: .jpeg and .JPEG pass, but a mixed-case .Jpeg does not.
        if (format.equals(".jpeg") || format.equals(".JPEG")) {
            found = true;
            share.setType("image/jpeg");
        } else if (format.equals(".jpg") || format.equals(".JPG")) {
            found = true;
            share.setType("image/jpg");
        } else if (format.equals(".png") || format.equals(".PNG")) {
            found = true;
            share.setType("image/png");
        }

        if (!found) {
            Toast.makeText(this, "Formato de imagen no permitido.", Toast.LENGTH_LONG).show();
            return;
        }

        // Lets the receiving app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "send"));
    }


    /**
     * Compresses to JPEG at quality 90; the stream starts with width times height bytes of
     * capacity and grows as needed.
     */
    public static byte[] toByteArray(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return bos.toByteArray();
    }

    /**
     * With the field typed HackyViewPager, the instanceof test reduces to a non-null check; the
     * field is null until onCreate sets it.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under ISLOCKED_ARG.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
