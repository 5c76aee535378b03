package com.eldabex.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clase principal de la camara personalizada.
 */
public class CustomCamera {

    /**
     * Tamaño máximo de imagen.
     **/
    public static final int IMAGE_SCALE_EXTRALARGE = 0;

    /**
     * Tamaño grande de imagen.
     **/
    public static final int IMAGE_SCALE_LARGE = 1;

    /**
     * Tamaño moderado de imagen.
     **/
    public static final int IMAGE_SCALE_NORMAL = 2;

    /**
     * Tamaño pequeño de imagen.
     **/
    public static final int IMAGE_SCALE_SMALL = 3;

    /**
     * Tamaño mínimo de imagen.
     **/
    public static final int IMAGE_SCALE_EXTRASMALL = 4;

    /**
     * Tamaño por defecto de imagen.
     **/
    public static final int IMAGE_SCALE_DEFAULT = -1;

    /**
     * Constante que representa la orientacion en modo landscape.
     **/
    public static final int DISPLAY_ORIENTATION_LADNSCAPE = 0;

    /**
     * Constante que representa la orientacion en modo portrait.
     **/
    public static final int DISPLAY_ORIENTATION_PORTRAIT = 90;

    /**
     * Constante que establece el valor de la calidad maxima de la imagen en porcentaje (0 = 0% y 100 = 100%).
     **/
    private final int MAX_VALUE_QUALITY = 100;

    /**
     * Constante que establece el valor de la calidad minima de la imagen en porcentaje (0 = 0% y 100 = 100%).
     **/
    private final int MIN_VALUE_QUALITY = 20;

    /**
     * Constante que establece el valor mínimo del zoom de la imagen.
     **/
    private final int MIN_VALUE_ZOOM = 0;

    /**
     * Constante que describe el identificador del permiso del uso de la camara.
     **/
    private final int REQUEST_CODE_ASK_PERMISSIONS = 110;

    /**
     * Constante que establece la utilización de la camara frontal.
     **/
    public static final int FRONT_CAMERA = 1;

    /**
     * Constante que establece la utilización de la camara trasera.
     **/
    public static final int BACK_CAMERA = 2;

    /**
     * Directorio en donde se guardara la imagen.
     **/
    private File imageFolder = null;

    /**
     * Nombre de la imagen que se guardara.
     **/
    private String nameImage = null;

    /**
     * Calidad de la imagen cuando se tome la fotografia (0 = 0% y 100 = 100%).
     **/
    private int imageQualityPercent = 90;

    /**
     * Ancho de la imagen, las fotografias se ajustaran a este tamano.
     **/
    private int imageWidth = 640;

    /**
     * Alto de la imagen, las fotografias se ajustaran a este tamano.
     **/
    private int imageHeight = 480;

    /**
     * Valor que establece el zoom que tendra la imagen.
     **/
    private int imageZoom = 0;

    /**
     * Camara que se utilizara para la captura.
     **/
    private int selectedCamera = BACK_CAMERA;

    /**
     * Camara que realiza el proceso de la fotografia.
     **/
    private Camera mCamera;

    /**
     * Variable que determina si se esta tomando una captura.
     **/
    private boolean isTaking = false;

    /**
     * Orientacion de la vista de la camara.
     **/
    private int displayOrientation = DISPLAY_ORIENTATION_PORTRAIT;

    /**
     * Estado de la linterna en caso de que se halla colocado.
     **/
    private boolean flashLightEnabled = false;

    /**
     * Identifica si el dispositivo cuenta con flash.
     **/
    private boolean hasFlash = true;

    /**
     * Orientacion de la fotografia
     **/
    private int orientation = 1;

    /**
     * Contiene la variable que limita el tamaño de la fotografia.
     **/
    private int imageSizeScale = IMAGE_SCALE_DEFAULT;

    /**
     * Identificador de la escucha de la fotografia.
     **/
    private CustomCameraListener cameraListener;

    /**
     * Contiene el Layout que contendra la ventana de la camara.
     **/
    private FrameLayout layoutSurfaceCamera;

    /**
     * Objeto que recibe la imagen capturada por la camara.
     **/
    private Camera.PictureCallback pictureCallback;

    /**
     * Contenedor de la camara.
     **/
    private ContainerCamara containerCamera;

    /**
     * Identificar de la orientacion de la camara de acuerdo al movimiento.
     **/
    private OrientationEventListener orientationListener;

    /**
     * Constante que establece un tamaño predeterminado de la imagen.
     **/
    private final int[] SIZE_640X480 = new int[]{640, 480};

    /**
     * Lista de los tamaños de la camara.
     **/
    private List<Camera.Size> lstCameraSizes;

    /**
     * Contexto de la vista.
     **/
    private Context context;

    /**
     * Constructor que inicializa los componentes para los parametros de la camara.
     *
     * @param mainContext Contexto principal.
     * @param layout      Layout que contendra la vista de la camara.
     * @param listener    Escucha de la acción de la camara, con el evento de la fotografia.
     * @throws Exception Puede emitir una excepcion cuando los parametros de la camara sean nulos.
     */
    public CustomCamera(Context mainContext, FrameLayout layout, CustomCameraListener listener) throws Exception {
        // All three arguments are required; a null context, layout or listener fails here rather
        // than later, when the preview is shown or a photo is delivered.
        if (mainContext == null || layout == null || listener == null) {
            throw new Exception("Parametros de para camara no válidos.");
        }
        this.context = mainContext;
        this.layoutSurfaceCamera = layout;
        this.cameraListener = listener;
        // Flash support is read once, here; setFlashLightEnabled and startCamera rely on this
        // cached value.
        this.hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Este método permite inicializar el flujo de la vista de la camara con base a los parametros establecidos.
     */
    public void startCamera() {
        // Verificar si la camara ya ha sido inicializada.
        if (mCamera != null) {
            // Any camera still held by this instance is released before opening again, so calling
            // startCamera repeatedly (for example on every resume) does not keep the device busy.
            mCamera.release();
        }
        // Instanciar el objeto de la camara y verificar la camara que utilizara.
        if (selectedCamera == FRONT_CAMERA) {
            // The first camera reported as front-facing is used; setSelectedCamera only keeps
            // FRONT_CAMERA when such a camera exists. The back camera is always opened as id 0.
            mCamera = Camera.open(findFrontFacingCamera());
        } else {
            mCamera = Camera.open(0);
        }
        // The display orientation is applied only here, so setDisplayOrientation takes effect on
        // the next startCamera. Order below matters: validatePictureSize writes imageWidth and
        // imageHeight before they are passed to setParams. Flash is requested only for the back
        // camera on a device that has one.
        mCamera.setDisplayOrientation(getDisplayOrientation());
        // Instanciar el contenedor de la camara y establecerlo como vista que mostrara al usuario.
        containerCamera = new ContainerCamara(context, mCamera);
        // Establecer el tamano de la imagen
        validatePictureSize();
        // Establecer los parametros de la imagen y optar si se colocara el flash o no.
        containerCamera.setParams(
                imageWidth,
                imageHeight,
                imageQualityPercent,
                (hasFlash && selectedCamera == BACK_CAMERA && flashLightEnabled));
        // Earlier previews are removed so the layout holds only the container for the current
        // camera. Zoom and the orientation listener are then applied to the camera just opened.
        layoutSurfaceCamera.removeAllViewsInLayout();
        layoutSurfaceCamera.addView(containerCamera);
        // Establecer el zoom a la imagen.
        setZoomToCamera();
        // Inicializar el identificador de la orientacion.
        initOrientationParams();
    }

    /**
     * Realizar la tarea de cargar la fotografia, compara primero si los parametros para la carga cumplan su sentencia.
     *
     * @param imageFolder Directorio en donde se almacenara la imagen.
     * @param nameImage   Nombre que tendra la imagen.
     */
    public void takePhoto(File imageFolder, String nameImage) {
        // The fields are stored before validation because validateCameraParams and the callback
        // both read them, not the arguments.
        this.imageFolder = imageFolder;
        this.nameImage = nameImage;
        // Comprobar que la camara no este actualmente tomando una fotografia y ejecutar el procedimiento.
        if (!isTaking && validateCameraParams()) {
            // Instanciar el método que se llamara cuando la fotografia se haya tomado.
            pictureCallback = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Stopping the listener freezes the orientation value used below at the moment
                    // the picture arrives.
                    orientationListener.disable();
                    File _filePhoto;
                    // bmp starts null so the finally block recycles only a bitmap that was
                    // actually decoded.
                    Bitmap bmp = null;
                    try {
                        // Crear el archivo con el objeto file.
                        _filePhoto = new File(imageFolder, nameImage + ".jpg");
                        // Convertir el array de bytes en un objeto bitmap.
                        bmp = decodeSampledBitmapFromArray(data, imageWidth, imageHeight);
                        // Verificar si la camara que se utilizo fue la frontal, rotar la imagen con efecto de espejo.
                        if (selectedCamera == FRONT_CAMERA) {
                            Matrix matrix = new Matrix();
                            // A scale of -1 on x mirrors the front camera image horizontally.
                            matrix.preScale(-1, 1);
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                        }
                        // Verificar la orientacion en la fotografia.
                        if (orientation == 1) {
                            // orientation 1 means the device was within 60 degrees of rotation 0
                            // (see initOrientationParams), so the image is turned 90 degrees.
                            bmp = rotate(bmp, 90);
                        }
                        // Comprimir el bitmap en un array con el que podremos escribir un fichero JPG.
                        OutputStream escritura = new FileOutputStream(_filePhoto.getPath());
                        // Quality is always within 20..100 here because setImageQualityParams
                        // clamps it.
                        try {
                            escritura.write(toByteArray(bmp, imageQualityPercent));
                        } finally {
                            escritura.close();
                        }
                        // Notificar que todo ha sido leido correctamente.
                        cameraListener.onPhotoTaked(_filePhoto);
                    } catch (Exception e) {
                        // On an ordinary exception the listener is told the photo was canceled and a
                        // message is shown.
                        e.printStackTrace();
                        showMessageCamera("FOTOGRAFIA", "Ocurrio un error al guardar la fotografia.");
                        cameraListener.onPhotoCanceled();
                    } catch (OutOfMemoryError ome) {
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch.
                        ome.printStackTrace();
                        showMessageCamera("MEMORIA", "Ocurrio un error de uso del recurso de la memoria.");
                    } finally {
                        // The flag is cleared on every path so a later takePhoto is not blocked
                        // forever.
                        isTaking = false;
                        // Limipiar referencias para liberar memoria.
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                    // Restablecer la camara al estado sin utilizar.
                    mCamera.stopPreview();
                    // The camera is released after every capture, so startCamera must run again
                    // before the next takePhoto.
                    mCamera.release();
                }
            };
            // The flag is set before takePicture, so a second tap while the callback is pending is
            // ignored.
            isTaking = true;
            mCamera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Cancelar la acción de la camara y desasignar recursos de la camara.
     */
    public void cancelCamera() {
        // The listener is notified first, then the camera is released.
        cameraListener.onPhotoCanceled();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        mCamera.release();
        containerCamera.destroyDrawingCache();
        // This only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Este método es para establecer el anchor y alto de la imagen.
     *
     * @param width   Ancho de la imagen
     * @param height  Alto de la imagen
     */
    private void setImageSizeParams(int width, int height) {
        // Values are stored as given; validatePictureSize is the only caller.
        this.imageWidth = width;
        this.imageHeight = height;
    }

    /**
     * Establecer la escala de la imagen.
     *
     * @param imageSizeScale Tamaño de la imagen
     */
    public void setImageSizeScale(int imageSizeScale) {
        // Only 0..4 select a supported size; any other value falls back to 640x480 at the next
        // startCamera.
        this.imageSizeScale = imageSizeScale;
    }

    /**
     * Establecer el porcentaje de calidad de la imagen.
     *
     * @param imageQualityPercent Porcentaje de calidad.
     */
    public void setImageQualityParams(int imageQualityPercent) {
        // Quality is clamped to 20..100. For example, 5 becomes 20 and 150 becomes 100.
        if (imageQualityPercent > MAX_VALUE_QUALITY) {
            imageQualityPercent = MAX_VALUE_QUALITY;
        }
        if (imageQualityPercent < MIN_VALUE_QUALITY) {
            imageQualityPercent = MIN_VALUE_QUALITY;
        }
        this.imageQualityPercent = imageQualityPercent;
    }

    /**
     * Establecer la camara que se utilizara para la captura.
     *
     * @param selectedCamera Camara frontal o trasera.
     */
    public void setSelectedCamera(int selectedCamera) {
        // A front camera request on a device without one falls back to the back camera and shows a
        // dialog.
        if (FRONT_CAMERA == selectedCamera) {
            if (findFrontFacingCamera() == -1) {
                this.selectedCamera = BACK_CAMERA;
                showMessageCamera("CAMARA DELANTERA", "El dispositivo no cuenta con camara delantera.");
            } else {
                this.selectedCamera = selectedCamera;
            }
        } else if (BACK_CAMERA == selectedCamera) {
            // Values other than FRONT_CAMERA and BACK_CAMERA are ignored and the previous choice
            // stays.
            this.selectedCamera = selectedCamera;
        }
    }

    /**
     * Establecer el estado del flash de la camara.
     *
     * @param flashLightEnabled , True si se prendera el flash de la camara; False, por el contrario.
     */
    public void setFlashLightEnabled(boolean flashLightEnabled) {
        if (hasFlash) {
            this.flashLightEnabled = flashLightEnabled;
        } else {
            // Turning flash off on a device without flash is silent; the value stays false.
            if (flashLightEnabled) {
                this.flashLightEnabled = false;
                showMessageCamera("LUZ FLASH", "El dispositivo no cuenta con luz flash.");
            }
        }
    }

    /**
     * Verificar si la camara soporta la imagen con la escala que fue seleccionada, si no la soporta
     * establecera un tamaño aproximado el cual se atrape una fotografia.
     */
    @SuppressWarnings("all")
    private void validatePictureSize() {
        // Only scales 0..4 go through the supported sizes; -1 and out-of-range values use 640x480.
        if (imageSizeScale != IMAGE_SCALE_DEFAULT && !(imageSizeScale < IMAGE_SCALE_EXTRALARGE) && !(imageSizeScale > IMAGE_SCALE_EXTRASMALL)) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> lstSupportedSizes = parameters.getSupportedPictureSizes();
            lstCameraSizes = new ArrayList<Camera.Size>();
            // Agregar los tamanos dentro del rango minimo.
            Camera.Size size;
            for (Iterator lstIterator = lstSupportedSizes.iterator(); lstIterator.hasNext(); ) {
                size = (Camera.Size) lstIterator.next();
                // Only widths from 381 to 2499 are candidates.
                if (size.width > 380 && size.width < 2500) {
                    lstCameraSizes.add(size);
                }
            }
            if (lstCameraSizes.isEmpty()) {
                // If no supported size falls in that range, the scale is reset to default and
                // 640x480 is used.
                imageSizeScale = IMAGE_SCALE_DEFAULT;
                setImageSizeParams(SIZE_640X480[0], SIZE_640X480[1]);
            } else {
                int position[] = getValidatePictureSizePositions(lstCameraSizes);
                // The scale picks one of five positions in the filtered list. For example, with 12
                // sizes, IMAGE_SCALE_NORMAL (2) uses index 6.
                imageWidth = lstCameraSizes.get(position[imageSizeScale]).width;
                imageHeight = lstCameraSizes.get(position[imageSizeScale]).height;
            }
        } else {
            setImageSizeParams(SIZE_640X480[0], SIZE_640X480[1]);
        }
    }

    /**
     * Obtiene las posiciones de los diferentes tamanos de la imagen de acuerdo a la cantidad de tamanos
     * soportados por la camara.
     *
     * @param lstSupportedSizes Lista de tamanos soportados por la camara.
     * @return Posiciones de las capacidades soportadas de acuerdo al tamano de la lista.
     */
    @SuppressWarnings("all")
    private int[] getValidatePictureSizePositions(List<Camera.Size> lstSupportedSizes) {
        // This splits the list into five groups and returns the middle index of each. Example with
        // 12 sizes: groups of 3,3,2,2,2 give {1,4,6,8,10}.
        int supportedPictureSizes = lstSupportedSizes.size();
        int[] result = new int[5];
        int nroCategorias = 5;
        if (supportedPictureSizes >= 5) {
            // The remainder is spread one extra element at a time over the first groups.
            int restante = supportedPictureSizes % nroCategorias;
            int v = 0;
            int intervalo = 0;
            // The group lengths add up to the list size, so the loop runs exactly five times and v
            // never passes 4.
            for (int i = 0; i < supportedPictureSizes; i = (i + intervalo)) {
                intervalo = supportedPictureSizes / nroCategorias;
                if (restante > 0) {
                    intervalo += 1;
                    restante--;
                }
                // This is the middle of the current group. For example, i=0 and intervalo=3 give
                // position 1; i=6 and intervalo=2 give 6.
                int posicion = i + intervalo - (intervalo / 2) - 1;
                result[v] = posicion;
                v++;
            }
            return result;
        } else {
            // Posicionar la lista con un tamano de 5.
            for (int i = 0; i < 5; i++) {
                if (i < supportedPictureSizes) {
                    result[i] = i;
                } else {
                    // With fewer than five sizes, the last index is repeated. For example, 3 sizes
                    // give {0,1,2,2,2}.
                    result[i] = supportedPictureSizes - 1;
                }
            }
            return result;
        }
    }

    /**
     * Verificar que los parametros para realizar la acción de la camara sean válidos.
     *
     * @return True si los parametros son válidos; De lo contrario, False.
     */
    private boolean validateCameraParams() {
        boolean result = false;
        // The folder must already exist; it is not created here.
        if (imageFolder == null || !imageFolder.exists()) {
            showMessageCamera("RUTA DE IMAGEN", "La ruta para guardar la imagen no es válida.");
        } else if (nameImage == null || nameImage.isEmpty()) {
            showMessageCamera("NOMBRE DE IMAGEN", "El nombre que se le asignó a la imagen no es válido.");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Verificar si los permisos para utilizaar los componentes necesarios para la captura fueron concedidos.
     *
     * @return True si aun no fueron concedidos; De lo contrario, False.
     */
    @SuppressLint("NewApi")
    private boolean validatePermissions() {
        boolean permissionsMissing = true;
        // Below API 23 no runtime check is made and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result1 = context.checkSelfPermission(Manifest.permission.CAMERA);
            int result2 = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                permissionsMissing = false;
            }
        }
        return permissionsMissing;
    }

    /**
     * Verificar los permisos y solicitarlos a la activity.
     *
     * @param context Contexto de la activity.
     * @return True si aun no se dan los permisos; De lo contrario, False.
     */
    @SuppressLint("NewApi")
    public boolean validatePermissions(Activity context) {
        boolean permissionsMissing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result1 = context.checkSelfPermission(Manifest.permission.CAMERA);
            int result2 = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                permissionsMissing = false;
            } else {
                // The answer arrives in the activity's onRequestPermissionsResult with code 110;
                // meanwhile this call returns true.
                context.requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
        return permissionsMissing;
    }

    /***
     * Establecer el nivel de zoom para la imagen.
     * @param valueZoom Zoom para la imagene.
     */
    public void setZoomImage(int valueZoom) {
        // The value is not checked here; setZoomToCamera validates it against the camera at
        // startCamera.
        this.imageZoom = valueZoom;
    }

    /**
     * Mostrar un mensaje de fallo en la camara.
     *
     * @param title  Titulo de la ventaba.
     * @param resume Resumen de la ventana.
     */
    private void showMessageCamera(String title, String resume) {
        // The dialog is not modal to the caller; execution continues immediately after show().
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(resume)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("yes", context.toString());
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Inicializar el escuchador del estado de la orientacion de la camara.
     */
    private void initOrientationParams() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Degrees 0..60 or 300..360 give 1; everything else gives 2, including -1, which
                // the listener reports when orientation is unknown.
                if ((rotation >= 0 && rotation <= 60) || (rotation >= 300 && rotation <= 360)) {
                    orientation = 1;
                } else {
                    orientation = 2;
                }
            }
        };
        // Validar el canDetectOrientation.
        if (orientationListener.canDetectOrientation()) {
            Log.i(CustomCamera.class.getSimpleName(), "Se puede detectar la orientacion.");
            // Every startCamera builds and enables a new listener.
            orientationListener.enable();
        } else {
            Log.i(CustomCamera.class.getSimpleName(), "No se puede detectar la orientacion.");
        }
    }

    /**
     * Establecer el zoom a la imagen cuando la camara lo soporte.
     */
    private void setZoomToCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
        int maxZoom = parameters.getMaxZoom();
        if (parameters.isZoomSupported()) {
            // Accepted zoom is 0 up to maxZoom; anything else is replaced by 0 and a dialog is
            // shown.
            if (!(imageZoom < MIN_VALUE_ZOOM) && !(imageZoom > maxZoom)) {
                parameters.setZoom(imageZoom);
            } else {
                parameters.setZoom(0);
                showMessageCamera("ZOOM DE LA IMAGEN", "El zoom que se intenta utilizar es inválido");
            }
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Obtener la orientacion del display.
     *
     * @return Orientación de la pantalla.
     */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Establecer la orientacion del display.
     *
     * @param displayOrientation Orientación de la pantalla.
     */
    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    /**
     * Obtener el número de ID de la camara frontal.
     *
     * @return ID de la camara frontal.
     */
    private int findFrontFacingCamera() {
        // Stays -1 when no camera faces front; the first front camera found wins.
        int cameraId = -1;
        // Buscar la camara frontal.
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Rotar la imagen a un grado en base a un bitmap.
     *
     * @param src    Imagen base
     * @param degree Grados a los que se rotara la imagen
     */
    private Bitmap rotate(Bitmap src, float degree) {
        // Crear un matrix el cual rotara la imagen.
        Matrix matrix = new Matrix();
        // Setear los grados deseados en el matrix anterior.
        matrix.postRotate(degree);
        // Aplicar la rotacion y devolver la imagen rotada en forma de bitmap.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Convertir un bitmap en array de bytes.
     *
     * @param bitmap  Imagen cargada.
     * @param quality Calidad de la imagen respecto a un valor de 0 a 100.
     * @return Retorar el bitmap convertido en array de bytes.
     */
    private byte[] toByteArray(Bitmap bitmap, int quality) {
        // The initial buffer is one byte per pixel (640x480 gives 307200 bytes); the stream grows
        // if the JPEG is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /**
     * Leer el array de bytes resultado de la imagen, optimizarlo y retornarlo con el ancho y alto recibidos.
     *
     * @param arrayImage Array de bytes del resultado de la imagen.
     * @param reqWidth   Ancho en que se imagenrá la imagen.
     * @param reqHeight  Alto en que se mostrara la imagen.
     * @return Bitmap de la imagen con el ancho y alto indicado.
     */
    private Bitmap decodeSampledBitmapFromArray(byte[] arrayImage, int reqWidth, int reqHeight) {
        // Verificar y obtener las dimensiones de la imagen sin cargar en memoria.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(arrayImage, 0, arrayImage.length, options);
        // Calcular el tamaño a ajustar.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Cargar la imagen en el tamaño calculado.
        options.inJustDecodeBounds = false;
        // The flag must be cleared, or this second decode would also return no bitmap.
        return BitmapFactory.decodeByteArray(arrayImage, 0, arrayImage.length, options);
    }

    /**
     * Cálculo del tamaño de la imagen al cargar en memoria indicando el tamaño máximo que mostrara.
     *
     * @param options   Opciones de la imagen.
     * @param reqWidth  Ancho en que se mostrara la imagen.
     * @param reqHeight Alto en que se mostrara la imagen.
     * @return Tamaño en que se cargara la imagen.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Obtener las dimensiones originales de la imagen.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 3264x2448 source with 640x480 requested gives halves of 1632x1224. The loop
        // goes 1 -> 2 -> 4 and stops at 4 (408 is not > 640), decoding to 816x612.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Se calcula el mayor inSampleSize a utilizar que concuerde con el tamaño solicitado.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Only powers of two are produced; the result keeps both sides at least as large
                // as requested.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Interfaz con el método que contendra la información al realizar la acción sobre fotografica.
     */
    public interface CustomCameraListener {

        /**
         * Fotografia tomada, la cual da el archivo generado.
         *
         * @param filePhoto Fichero generado de la imagen.
         */
        void onPhotoTaked(File filePhoto);

        /**
         * Cancelar la fotografia.
         */
        void onPhotoCanceled();
    }
}
