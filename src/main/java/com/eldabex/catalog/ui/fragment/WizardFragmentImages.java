/*
 * Drives the images step of the publication wizard: the user adds photos from the gallery, a
 * system camera app or an in-app camera dialog, pages through them in a ViewPager with a thumbnail
 * strip, deletes them and marks one as principal. Every add path ends in newImageAdded, which
 * appends to the images list and refreshes the counter, the add buttons and the thumbnails. The
 * adapter, the pager and lstImageViews all index that same list, so each change to it is followed
 * by an adapter refresh and updateThumbnails. updateStatusFragment writes the list and the
 * principal image path back to manager.entity.
 */
package com.eldabex.catalog.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.helper.ManagerImageHelper;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.ui.adapter.AdapterImagesFilter;
import com.eldabex.catalog.ui.dialog.DialogCamera;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento para el asistente de la imágenes
 */
public class WizardFragmentImages extends FragmentWizard {

    private static final String ARG_KEY = "key_fragment_images";

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they only
     * need to differ from each other.
     */
    private static final int REQUEST_ATTACH_FILE_DIALOG = 515; //cualquiera valor entero
    private static final int REQUEST_IMAGE_CAPTURE = 516;

    /**
     * Static, so it is shared by every instance; newInstance and the restore branch of
     * onCreateView overwrite it, and updateButtons and the "Máximo" label read it.
     */
    public static int MAX_IMAGES = 5;

    private TextView tvEntityQuantityImages;
    private TextView tvQuantityImagesAdd;
    private LinearLayout lyThumbnailImages;
    private RelativeLayout lyTakeGalley;
    private RelativeLayout lyTakePhoto;
    private ImageButton ibtnRightIndicator;
    private ImageButton ibtnLeftIndicator;
    private ImageButton btnDeleteImageEntity;
    private ImageButton btnPrincipalImageEntity;
    private List<Image> images;
    private View view;
    private ViewPager pagerImages;
    /**
     * Thumbnail views in the same order as images, rebuilt by updateThumbnails;
     * refreshViewsThumbnails matches them to images by index.
     */
    private List<View> lstImageViews;
    public NewEntityManager manager;

    /**
     * Target file handed to the external camera app in loadFromCamera and read back in
     * onActivityResult, so it must outlive the startActivityForResult round trip.
     */
    private File photoFile;

    /**
     * The image marked with the star, or null; compared with equals against list entries, and its
     * path becomes entity.setImage in updateStatusFragment.
     */
    private Image imagePrincipal;
    public AdapterImagesFilter _adapter;
    private ImageView ivDefault;
    private ImageView ivPreviewImage;
    private TextView tvPreviewDescription;
    private TextView tvPreviewAddress;
    private TextView tvPreviewPrice;
    private TextView tvPreviewShortDescription;
    private TextView tvPreviewPhone;
    private ManagerImageHelper imageManager;

    public static WizardFragmentImages newInstance(final NewEntityManager _manager) {

        WizardFragmentImages wi = new WizardFragmentImages();
        wi.set_manager(_manager);
        wi.setTitle("Imágenes");
        wi.manager = _manager;
        // The helper takes the manager's activity, so the manager has to be set on the line above
        // before this runs.
        wi.imageManager = new ManagerImageHelper(wi.manager.activity);
        // initAdapter creates the list only when it is null, so the adapter and this fragment
        // share one list from here on.
        wi.initAdapter();
        wi.setRetainInstance(true);

        // The photo limit comes from a stored classification parameter: one key when the client
        // has a base company id, another when it does not, with fallbacks of 10 and 5 if the
        // parameter is missing. For example a stored value of "8" gives MAX_IMAGES = 8; a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (_manager.entity.getClient().getBase_company_id() != null) {
            Classification c = new DClassification(_manager.activity).get(Constantes.Publications_Parameters.CANTIDAD_FOTOS_INMOBILIARIA);
            MAX_IMAGES = c != null ? Integer.valueOf(c.getValue()) : 10;
        } else {
            Classification c = new DClassification(_manager.activity).get(Constantes.Publications_Parameters.CANTIDAD_FOTOS_NORMAL);
            MAX_IMAGES = c != null ? Integer.valueOf(c.getValue()) : 5;
        }

        return wi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_fragment_images, container, false);

        pagerImages = (ViewPager) view.findViewById(R.id.pagerImages);
        lyTakeGalley = (RelativeLayout) view.findViewById(R.id.lyTakeGalley);
        lyTakePhoto = (RelativeLayout) view.findViewById(R.id.lyTakePhoto);
        tvEntityQuantityImages = (TextView) view.findViewById(R.id.tvEntityQuantityImages);
        tvQuantityImagesAdd = (TextView) view.findViewById(R.id.tvQuantityImagesAdd);
        btnDeleteImageEntity = (ImageButton) view.findViewById(R.id.btnDeleteImageEntity);
        btnPrincipalImageEntity = (ImageButton) view.findViewById(R.id.btnPrincipalImageEntity);
        ibtnLeftIndicator = (ImageButton) view.findViewById(R.id.ibtnLeftIndicator);
        ibtnRightIndicator = (ImageButton) view.findViewById(R.id.ibtnRightIndicator);
        ivDefault = (ImageView) view.findViewById(R.id.ivDefault);
        lyThumbnailImages = (LinearLayout) view.findViewById(R.id.lyThumbnailImages);

        // Reads MAX_IMAGES as set by newInstance; the restore branch further down may change it
        // after this label is already set.
        tvQuantityImagesAdd.setText("Máximo " + MAX_IMAGES + " fotografías");

        lyTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromCamera2();
            }
        });

        lyTakeGalley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromGallery();
            }
        });

        btnPrincipalImageEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the star on the current page: a new image becomes principal and a
                // confirmation dialog is shown, while pressing it on the current principal clears
                // it to null.
                if (!images.get(pagerImages.getCurrentItem()).equals(imagePrincipal)) {
                    imagePrincipal = images.get(pagerImages.getCurrentItem());
                    updatePreview();
                    refreshViewsThumbnails(pagerImages.getCurrentItem());
                    showMessageImagePrincipal();
                } else {
                    imagePrincipal = null;
                    updatePreview();
                    refreshViewsThumbnails(pagerImages.getCurrentItem());
                }
            }
        });

        btnDeleteImageEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogConfirmation dc = new DialogConfirmation(WizardFragmentImages.this.manager.activity, 1, "Eliminar Imágen", "Esta seguro que desea eliminar la imágen seleccionada? ");
                dc.setOnClickPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deleted image is the one on the pager's current page.
                        int position = pagerImages.getCurrentItem();
                        Image aux = images.get(position);
                        images.remove(position);
                        _adapter.notifyDataSetChanged();

                        // Clearing the principal here keeps updateStatusFragment from saving a
                        // path that is no longer in the list.
                        if (aux.equals(imagePrincipal))
                            imagePrincipal = null;

                        // A new adapter is set so the pager rebuilds every page from the shortened
                        // list instead of reusing old page views.
                        _adapter = new AdapterImagesFilter(manager.activity, images);
                        pagerImages.setAdapter(_adapter);

                        // With no images left, position -1 makes the counter read "0 de 0";
                        // otherwise the pager is back at page 0 after the adapter reset.
                        if (images.size() == 0)
                            updateTextQuantity(-1, images.size());
                        else
                            updateTextQuantity(0, images.size());
                        updatePreview();
                        updateButtons();
                        updateThumbnails();
                        // Eliminamos el archivo fisico de la imagen si es que se encuentra en el dispositivo.
                        try {
                            // The stored path is also used as a file path; File.delete only
                            // returns false when there is nothing to delete, and any other
                            // exception is caught and logged.
                            File file = new File(aux.getImage());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Closes the dialog only after the list, the views and the file have been
                        // handled.
                        dc.cancel();
                    }
                });
                dc.show();
            }
        });

        pagerImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the "n de m" counter, the arrows and the thumbnail highlight in step with
                // swiping.
                updateTextQuantity(position, images.size());
                refreshViewsThumbnails(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // En caso de rotación se vuelve a cargar el fragmento en la misma posición en la que se encontraba
        if (savedInstanceState != null) {
            // The "restore" flag is written by onSaveInstanceState; when it is set and the
            // activity's static instance exists, the manager, title, helper, adapter and photo
            // limit are rebuilt just as newInstance does.
            boolean d = savedInstanceState.getBoolean("restore");
            if (d && ActivityNewPublication.instance != null) {
                // Aqui hubicamos el manejador de la operaciones actuales.
                manager = (NewEntityManager) ActivityNewPublication.instance.getManager();
                set_manager(manager);
                setTitle("Imágenes");
                imageManager = new ManagerImageHelper(manager.activity);
                initAdapter();
                if (manager.entity.getClient().getBase_company_id() != null) {
                    Classification c = new DClassification(manager.activity).get(Constantes.Publications_Parameters.CANTIDAD_FOTOS_INMOBILIARIA);
                    MAX_IMAGES = c != null ? Integer.valueOf(c.getValue()) : 10;
                } else {
                    Classification c = new DClassification(manager.activity).get(Constantes.Publications_Parameters.CANTIDAD_FOTOS_NORMAL);
                    MAX_IMAGES = c != null ? Integer.valueOf(c.getValue()) : 5;
                }

                WizardFragmentImages.this.setRetainInstance(true);
            }
        }
        // Attached on every view creation because the pager is a new view, while _adapter may hold
        // the retained list.
        pagerImages.setAdapter(_adapter);

        // Exceptions from the first fill of the controls are caught and logged so view creation
        // still returns the layout.
        try {
            updatePreview();
            updateButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Functions.applyTypeFaceViewGroup(getActivity(), (LinearLayout) view, "fonts/Roboto-Regular.ttf");
        Functions.applyTypeFaceViewGroup(getActivity(), lyTakeGalley, "fonts/Roboto-Bold.ttf");
        Functions.applyTypeFaceViewGroup(getActivity(), lyTakePhoto, "fonts/Roboto-Bold.ttf");
        Functions.applyTypeFace(getActivity(), "fonts/Roboto-Bold.ttf", tvEntityQuantityImages);
        // In edit mode the list and principal are reloaded from the entity after the default
        // adapter has been attached.
        if(_manager.isEditMode()){
            reloadDataForEdit();
        }
        return view;
    }

    @Override
    public void reloadDataForEdit() {
        // Takes the entity's image list and then prepends the entity's main image path as a new
        // Image with id -1 and makes it principal, so it is shown first with the star.
        this.images = manager.entity.getImages();
        if (Functions.isValidString(manager.entity.getImage())) {
            Image pImage = new Image(-1L, 0L, "", manager.entity.getImage(), Constantes.Values.ENABLE);
            this.images.add(0, pImage);
            this.imagePrincipal = pImage;
        }

        // A new adapter on this list replaces the one attached in onCreateView.
        _adapter = new AdapterImagesFilter(manager.activity, this.images);
        pagerImages.setAdapter(_adapter);
        updateButtons();
        updatePreview();
        updateThumbnails();
        // The counter is only set when there is at least one image; with none it keeps its
        // previous text.
        if(images.size() > 0)
            updateTextQuantity(0, this.images.size());
    }


    /**
     * Needs manager to be set first because the adapter is built with manager.activity.
     */
    public void initAdapter() {
        if (this.images == null) this.images = new ArrayList<>();
        _adapter = new AdapterImagesFilter(manager.activity, this.images);
    }

    /**
     * Muestra a que imágen se referencia en la vista del número de imágenes
     */
    private void updateTextQuantity(int position, int size) {
        // Shows a 1-based position: position 2 with size 5 reads "3 de 5" with both arrows
        // visible, position 4 hides the right arrow, and a single image hides both.
        tvEntityQuantityImages.setText((position + 1) + " de " + size);
        if (size > 1) {
            ibtnLeftIndicator.setVisibility((position > 0) ? View.VISIBLE : View.GONE);
            ibtnRightIndicator.setVisibility((position >= size - 1) ? View.GONE : View.VISIBLE);
        } else {
            ibtnLeftIndicator.setVisibility(View.GONE);
            ibtnRightIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * The gallery and camera buttons disappear once the count reaches MAX_IMAGES, for example at 5
     * of 5, and the principal and delete buttons are shown only when there is at least one image,
     * swapping with the placeholder image.
     */
    private void updateButtons() {
        if (images.size() >= MAX_IMAGES) {
            lyTakeGalley.setVisibility(View.GONE);
            lyTakePhoto.setVisibility(View.GONE);
        } else {
            lyTakeGalley.setVisibility(View.VISIBLE);
            lyTakePhoto.setVisibility(View.VISIBLE);
        }

        if (images.size() == 0) {
            btnPrincipalImageEntity.setVisibility(View.GONE);
            btnDeleteImageEntity.setVisibility(View.GONE);
            ivDefault.setVisibility(View.VISIBLE);
        } else {
            btnPrincipalImageEntity.setVisibility(View.VISIBLE);
            btnDeleteImageEntity.setVisibility(View.VISIBLE);
            ivDefault.setVisibility(View.GONE);
        }
    }

    private void updatePreview() {
    }

    private void showMessageImagePrincipal() {
        DialogConfirmation dConfirmation = new DialogConfirmation(getActivity(), 2, "Imágen principal", "Se estableció la imágen seleccionada como principal, esta se mostrara en los listados de inmuebles.");
        dConfirmation.show();
    }


    /**
     * Rebuilds the whole thumbnail strip from images, storing each Image as the thumbnail's tag so
     * a click can find its index with indexOf and move the pager there.
     */
    private void updateThumbnails() {
        lyThumbnailImages.removeAllViews(); // limpiamos las thumbnails creados

        lstImageViews = new ArrayList<>();

        for (Image image : images) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_thumbnail_image, null, true);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivThumbnail);
            Glide.with(getActivity()).load(image.getImage()).fallback(R.drawable.image_default).into(imageView);
            imageView.setTag(R.id.ivThumbnail, image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = images.indexOf((Image) v.getTag(R.id.ivThumbnail));
                    pagerImages.setCurrentItem(index);
                    refreshViewsThumbnails(index);
                }
            });

            // si es la image principal mostrar el icono de estrella
            if (imagePrincipal != null && image.equals(imagePrincipal))
                ((ImageView) view.findViewById(R.id.ivThumbnailPrincipal)).setVisibility(View.VISIBLE);
            else
                ((ImageView) view.findViewById(R.id.ivThumbnailPrincipal)).setVisibility(View.GONE);

            // Marks as selected the thumbnail whose index matches the pager's current page, so it
            // needs setCurrentItem to have run before it.
            if (images.indexOf(image) == pagerImages.getCurrentItem())
                ((ImageView) view.findViewById(R.id.ivThumbnailSelected)).setVisibility(View.VISIBLE);
            else
                ((ImageView) view.findViewById(R.id.ivThumbnailSelected)).setVisibility(View.GONE);

            lyThumbnailImages.addView(view);
            lstImageViews.add(view);
        }
    }

    /**
     * Updates the star and selection marks on existing thumbnails without inflating new ones; it
     * does nothing if lstImageViews is null or out of step with images, for example before the
     * first updateThumbnails.
     */
    private void refreshViewsThumbnails(int selected) {
        if (lstImageViews != null && lstImageViews.size() == images.size()) {
            for (int i = 0; i < lstImageViews.size(); i++) {
                // si es la image principal mostrar el icono de estrella
                if (imagePrincipal != null && images.get(i).equals(imagePrincipal))
                    ((ImageView) lstImageViews.get(i).findViewById(R.id.ivThumbnailPrincipal)).setVisibility(View.VISIBLE);
                else
                    ((ImageView) lstImageViews.get(i).findViewById(R.id.ivThumbnailPrincipal)).setVisibility(View.GONE);

                // cuando sea la pagina seleccionada
                if (i == selected)
                    ((ImageView) lstImageViews.get(i).findViewById(R.id.ivThumbnailSelected)).setVisibility(View.VISIBLE);
                else
                    ((ImageView) lstImageViews.get(i).findViewById(R.id.ivThumbnailSelected)).setVisibility(View.GONE);

            }
        }
    }


    @Override
    public void getResultFragment() {

    }

    @Override
    public void updateStatusFragment() {
        // With images but no principal, the step stays STATUS_MAKING and the image on the current
        // page is made principal at once through the listener created and called inline; the step
        // becomes STATUS_DONE on a later call that reaches the else branch.
        if (!images.isEmpty() && imagePrincipal == null) {
            // cuando hay imágenes agregadas pero ninguna es la principal
            setStatus(STATUS_MAKING);

            // solo funciona, cuando hay imágenes
            new SelectImagePrincipalListener() {
                @Override
                public void onSelectImagePrincipal(Image image) {

                    imagePrincipal = image;

                    int index = images.indexOf(imagePrincipal);
                    pagerImages.setCurrentItem(index);
                    refreshViewsThumbnails(index);

                    showMessageImagePrincipal();
                }
            }.onSelectImagePrincipal(images.get(pagerImages.getCurrentItem()));
        } else {
            // The list is written to the entity even when it is empty; an empty list leaves
            // imagePrincipal null here, which gives the "at least one image" toast and
            // STATUS_MAKING.
            manager.entity.setImages(images);

            if (imagePrincipal != null) {
                manager.entity.setImage(imagePrincipal.getImage());
                setStatus(STATUS_DONE);
            } else {
                Toast.makeText(manager.activity, "Es obligatorio al menos una imagen.", Toast.LENGTH_SHORT).show();
                setStatus(STATUS_MAKING);
            }
        }

    }

    @Override
    public void refreshFragmentForChanges() {
        try {
            updatePreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFromGallery() {
        // Opens the system picker on external image storage; the chosen item comes back in
        // onActivityResult under REQUEST_ATTACH_FILE_DIALOG.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_ATTACH_FILE_DIALOG);
    }

    public void loadFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the capture intent, in which case
        // nothing is started.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = imageManager.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                photoFile = null;
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // EXTRA_OUTPUT makes the camera app write the full image into photoFile instead of
                // returning it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @SuppressLint("NewApi")
    public void loadFromCamera2() {

        // Uses the in-app camera dialog instead of an external app; its callback gives a captured
        // file and its orientation, and a copy is saved through the helper before the captured
        // file is deleted.
        DialogCamera camera = new DialogCamera(manager.activity, new DialogCamera.OnTakePhoto() {
            @Override
            public void onPhototaked(File file_photo, int orientation) {
                try {
                    // A null or missing file means no photo was taken, and the user is told so.
                    if (file_photo != null && file_photo.exists()) {
                        File _file = imageManager.saveImageOnDirectory2(file_photo, orientation);
                        newImageAdded(_file);
                        file_photo.delete();
                    } else
                        Toast.makeText(getActivity(), "La foto no fue capturada.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        camera.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker or camera, shows the same
        // error toast for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(getActivity(), "Ocurrio un problema con la imágen.", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                case REQUEST_ATTACH_FILE_DIALOG:
                    try {
                        // The gallery returns a content Uri; the helper turns it into a file path
                        // so ExifInterface can read the orientation tag, which is passed with the
                        // file to saveImageOnDirectory.
                        Uri photoUri = data.getData();
                        String path = imageManager.getRealPathFromURI(photoUri);
                        File file = new File(path);
                        if (file.exists()) {
                            ExifInterface exif = new ExifInterface(path);
                            File _file = imageManager.saveImageOnDirectory(file, exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                            newImageAdded(_file);
                        } else {
                            Toast.makeText(manager.activity, "Imagen no encontrada.", Toast.LENGTH_SHORT).show();
                            Log.i("com.eldabex.catalog", "Imagen no encontrada.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Ocurrio un problema con la imágen.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_IMAGE_CAPTURE:

                    try {
                        // photoFile is the file set in loadFromCamera; the saved copy is added and
                        // the camera's own file is then deleted.
                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                        File _file = imageManager.saveImageOnDirectory(photoFile, exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        newImageAdded(_file);
                        photoFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void newImageAdded(File _file){
        // New images get id 0, which differs from the -1 used for the entity's main image in
        // reloadDataForEdit.
        Image new_image = new Image(0L, 0L, "", _file.getAbsolutePath(), Constantes.Values.ENABLE);

        // ** Agregamos la imagen al adaptador **
        images.add(new_image);

        if (imagePrincipal == null) {
        }
        _adapter.notifyDataSetChanged();
        // Moves to the newly appended image: with 3 images this selects page 2 and the counter
        // reads "3 de 3"; updateThumbnails runs after this so the new thumbnail gets the selected
        // mark.
        pagerImages.setCurrentItem(images.size() - 1);

        updateTextQuantity(images.size() - 1, images.size());
        updateButtons();
        updateThumbnails();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Tells onCreateView on re-creation to rebuild the manager and adapter from
        // ActivityNewPublication.instance.
        outState.putBoolean("restore", true);
        super.onSaveInstanceState(outState);
    }


    /**
     * Callback for choosing a principal image; updateStatusFragment creates and calls it inline
     * with the current page's image.
     */
    public interface SelectImagePrincipalListener {
        void onSelectImagePrincipal(Image image);
    }

    public interface OnNewImageAdded {
        void onNewImage(Image image);
    }

}
