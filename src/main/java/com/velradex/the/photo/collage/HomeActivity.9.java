package com.velradex.the.photo.collage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.velradex.the.photo.collage.sticker.StickerView;
import com.velradex.the.photo.collage.twoframe.AnimationFragment;
import com.velradex.the.photo.collage.twoframe.BackgroundFragment;
import com.velradex.the.photo.collage.twoframe.ColorFragment;
import com.velradex.the.photo.collage.twoframe.Effect;
import com.velradex.the.photo.collage.twoframe.FilterFragment;
import com.velradex.the.photo.collage.twoframe.Frame;
import com.velradex.the.photo.collage.twoframe.Layer;
import com.velradex.the.photo.collage.twoframe.PaintFragment;
import com.velradex.the.photo.collage.twoframe.StickerFragment;
import com.velradex.the.photo.collage.twoframe.StyleFragment;
import com.velradex.the.photo.collage.twoframe.TearsFragment;
import com.velradex.the.photo.collage.twoframe.TextFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The activity serves as its own listener for gestures, clicks, animations, seek bars and the
 * DashSpinner, so all of those callbacks share this instance's fields.
 */
public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
                                               View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener
{  
    /**
     * Shared by every instance of the activity. Each createRoundedBitmap call replaces it, and it
     * keeps that call's colour and SRC_OUT transfer mode afterwards, so any other drawing with it
     * also uses SRC_OUT.
     */
    public static Paint paint;
   
    /**
     * This is the framework android.app.FragmentManager, not the support one. Every fragment
     * passed to replace() below must therefore extend android.app.Fragment. It must be assigned
     * before the first showFragment call, or beginTransaction() throws a NullPointerException.
     */
    FragmentManager fragmentManager;

    /**
     * Holds only the layout index 0..11 of the shown fragment, not the photo-count group. It
     * starts at the int default of 0.
     */
    private int currentFragmentIndex;

    // Shows the fragment for the given photo count group (2..5) and layout index (0..11), unless it is already shown
    public void showFragment(int msg, int index){

        // Any msg other than 2..5, or any index outside 0..11, matches no branch, so the call
        // changes nothing.
        if (msg == 2){
            if(index==0) {
                // The guard keeps a repeated tap on the same layout from building a new fragment
                // and running another transaction.
                if (currentFragmentIndex != 0) {
                    // The index is recorded before the commit. Because commit() only schedules the
                    // transaction, the field reflects the request, not a finished swap.
                    currentFragmentIndex = 0;
                    Layer layerEditFragment = new Layer();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // replace() removes whatever fragment R.id.fragment_layout holds and adds this
                    // one. The tag is the group, an "f", and index + 1, so index 0 in group 2 is
                    // "2f1". findFragmentByTag can then locate it.
                    fragmentTransaction.replace(R.id.fragment_layout, layerEditFragment, "2f1");
                    // commit() runs asynchronously on the main thread. If it is called after the
                    // activity's state has been saved, it throws an IllegalStateException.
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    StyleFragment styleFragment = new StyleFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, styleFragment, "2f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    FilterFragment filterFragment = new FilterFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, filterFragment, "2f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    PaintFragment paintFragment = new PaintFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, paintFragment, "2f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    ColorFragment colorFragment = new ColorFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, colorFragment, "2f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    TextFragment textFragment = new TextFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, textFragment, "2f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    StickerFragment stickerFragment = new StickerFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, stickerFragment, "2f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    AnimationFragment animationFragment = new AnimationFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, animationFragment, "2f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    Effect effectFragment = new Effect();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, effectFragment, "2f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    Frame frameFragment = new Frame();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameFragment, "2f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    BackgroundFragment backgroundFragment = new BackgroundFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, backgroundFragment, "2f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    TearsFragment tearsFragment = new TearsFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, tearsFragment, "2f12");
                    fragmentTransaction.commit();
                }
            }
        }
        else if (msg == 3)
        {
            // The same index pattern and tag scheme apply in the three-photo group, with tags
            // "3f1" to "3f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    // This is the threeframe DivisionFragment. The four- and five-photo groups use
                    // classes of the same simple name from other packages, so the full names are
                    // needed.
                    com.velradex.the.photo.collage.threeframe.DivisionFragment divisionFragment = new com.velradex.the.photo.collage.threeframe.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, divisionFragment, "3f1");
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.editor.TripleCollageFragment collageFragment = new com.velradex.the.photo.collage.editor.TripleCollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "3f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor.ImageTransformFragment imageTransformFragment = new com.velradex.the.photo.collage.editor.ImageTransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTransformFragment, "3f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    com.velradex.the.photo.collage.editor.TripleCollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.editor.TripleCollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "3f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.threeframe.ImageTouchFragment imageTouchFragment = new com.velradex.the.photo.collage.threeframe.ImageTouchFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTouchFragment, "3f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor.ImageEditFragment imageEditFragment = new com.velradex.the.photo.collage.editor.ImageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditFragment, "3f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.editor.CollageTransformFragment collageTransformFragment = new com.velradex.the.photo.collage.editor.CollageTransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageTransformFragment, "3f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor.ImageEditFragment2 imageEditFragment2 = new com.velradex.the.photo.collage.editor.ImageEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditFragment2, "3f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.editor.ImageEditorFragment imageEditorFragment = new com.velradex.the.photo.collage.editor.ImageEditorFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditorFragment, "3f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.threeframe.CollageFragment collageFragment = new com.velradex.the.photo.collage.threeframe.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "3f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.editor.CollageFrameFragment collageFrameFragment = new com.velradex.the.photo.collage.editor.CollageFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFrameFragment, "3f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.threeframe.TripleEditFragment tripleEditFragment = new com.velradex.the.photo.collage.threeframe.TripleEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, tripleEditFragment, "3f12");
                    fragmentTransaction.commit();
                }
            }

        }
        else if (msg == 4)
        {
            // Four-photo group, tags "4f1" to "4f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    com.velradex.the.photo.collage.editor2.PhotoEditFragment photoEditFragment = new com.velradex.the.photo.collage.editor2.PhotoEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment, "4f1");
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.editor2.FrameEditFragment frameEditFragment = new com.velradex.the.photo.collage.editor2.FrameEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameEditFragment, "4f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor2.FrameEditFragment2 frameEditFragment2 = new com.velradex.the.photo.collage.editor2.FrameEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameEditFragment2, "4f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    // This is the editor2 DivisionFragment. It is distinct from the threeframe and
                    // fiveframe classes of that name.
                    com.velradex.the.photo.collage.editor2.DivisionFragment division2Fragment = new com.velradex.the.photo.collage.editor2.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, division2Fragment, "4f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.editor2.FourFrameEditFragment fourFrameEditFragment = new com.velradex.the.photo.collage.editor2.FourFrameEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, fourFrameEditFragment, "4f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor2.CollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.editor2.CollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "4f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.editor2.PhotoEditFragment2 photoEditFragment2 = new com.velradex.the.photo.collage.editor2.PhotoEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment2, "4f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor2.FourPhotoFragment2 photoFragment2 = new com.velradex.the.photo.collage.editor2.FourPhotoFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoFragment2, "4f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.editor2.FourFrameFragment frameFragment = new com.velradex.the.photo.collage.editor2.FourFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameFragment, "4f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.editor2.CollageEditFragment collageEditFragment = new com.velradex.the.photo.collage.editor2.CollageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment, "4f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.editor2.CollageFragment collageFragment = new com.velradex.the.photo.collage.editor2.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "4f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.editor2.FourPhotoFragment photoFragment = new com.velradex.the.photo.collage.editor2.FourPhotoFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoFragment, "4f12");
                    fragmentTransaction.commit();
                }
            }
        }else if (msg == 5)
        {
            // Five-photo group, tags "5f1" to "5f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    com.velradex.the.photo.collage.editor3.FiveFrameFragment fiveFrameFragment = new com.velradex.the.photo.collage.editor3.FiveFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, fiveFrameFragment, "5f1");
                    fragmentTransaction.commit();
                }
            }else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.fiveframe.CollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.fiveframe.CollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "5f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor3.TransformFragment transformFragment = new com.velradex.the.photo.collage.editor3.TransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, transformFragment, "5f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    com.velradex.the.photo.collage.editor3.CollageEditFragment2 collageEditFragment2 = new com.velradex.the.photo.collage.editor3.CollageEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment2, "5f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.editor3.TransformFragment2 transformFragment2 = new com.velradex.the.photo.collage.editor3.TransformFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, transformFragment2, "5f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor3.ImageZoomFragment imageZoomFragment = new com.velradex.the.photo.collage.editor3.ImageZoomFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageZoomFragment, "5f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.fiveframe.PhotoEditFragment photoEditFragment = new com.velradex.the.photo.collage.fiveframe.PhotoEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment, "5f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor3.CollageFragment3 collageFragment3 = new com.velradex.the.photo.collage.editor3.CollageFragment3();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment3, "5f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.fiveframe.ImageTouchFragment imageTouchFragment = new com.velradex.the.photo.collage.fiveframe.ImageTouchFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTouchFragment, "5f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.fiveframe.DivisionFragment divisionFragment = new com.velradex.the.photo.collage.fiveframe.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, divisionFragment, "5f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.fiveframe.CollageEditFragment collageEditFragment = new com.velradex.the.photo.collage.fiveframe.CollageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment, "5f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.fiveframe.CollageFragment collageFragment = new com.velradex.the.photo.collage.fiveframe.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "5f12");
                    fragmentTransaction.commit();
                }
            }

        }
    }

    /**
     * Builds a mask the size width x height. A rectangle inset by margin on every side is filled
     * with ShapeHolder.color. A rounded rectangle with corner radius round is then punched out of
     * it, leaving colour only in the four corner pieces between the square corners and the arcs.
     * The margin strip and the interior stay transparent. For example, width 100, height 100,
     * margin 10 and round 20 give a rectangle from 10 to 90 on each axis, with colour only where
     * each 20-pixel arc cuts off a corner.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int round, int margin) {
        Bitmap bitmap = null;
        try {
            // A new Paint is created on every call and assigned to the shared static field, so the
            // previous call's transfer mode is not carried into this first fill.
            paint = new Paint();
            paint.setColor(ShapeHolder.color);
            // A width or height of zero or less makes createBitmap throw an
            // IllegalArgumentException. That is not caught here.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The inset rectangle runs from margin to size minus margin on both axes.
            RectF outerRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            // The first draw uses the default SRC_OVER mode, which fills the inset rectangle
            // solidly.
            canvas.drawRect(outerRect, paint);
            // SRC_OUT keeps the new pixels only where the destination is transparent. Drawing the
            // rounded rectangle over the solid fill therefore clears its interior instead of
            // painting it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // The order matters: the plain fill must come before the mode switch. Reversing the
            // two draws would leave the rounded interior coloured.
            canvas.drawRoundRect(outerRect, round, round, paint);
        } catch (OutOfMemoryError e) {
            // Only an OutOfMemoryError is caught. When the allocation itself fails, bitmap is
            // still null and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into "The Photo Collage" under the external storage root.
     * Returns the absolute path, or null if writing failed.
     */
    private String saveBitmap(Bitmap bitmap) {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/The Photo Collage");
        // The result of mkdirs() is ignored. If the folder cannot be created, the failure shows up
        // as an exception when the stream is opened, and null is returned.
        path.mkdirs();
        // The name carries a random number from 0 to 9999, so two saves can pick the same name.
        String name = "collage-" + new Random().nextInt(10000) + ".jpg";
        File file = new File(path, name);
        // When the chosen name already exists, the older file is deleted and overwritten rather
        // than given a new name.
        if (file.exists())
            file.delete();
        String savedURL;
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on the 0..100 JPEG scale. The alpha channel is not kept in JPEG output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            savedURL=file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            savedURL = null;
        }
        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(HomeActivity.this,
                new String[] {file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The completion callback does nothing, so no code waits on the scan or reads
                    // the Uri it reports.
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return savedURL;
    }

    /**
     * Static, so it is shared across activity instances. It may be null when no sticker is being
     * edited.
     */
    private static StickerView activeSticker;
    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap. Returns null if
     * the view is null or the capture throws.
     */
    public Bitmap captureView(View view)
    {
        Bitmap b = null;
        // The active sticker is taken out of edit mode before drawing, so the view is captured
        // with that sticker in its non-edit state. The sticker is not put back into edit mode
        // afterwards.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        try {
            if (view != null) {
                // A view that has not been laid out has width or height 0. createBitmap then
                // throws an IllegalArgumentException, which is caught below, and null is returned.
                b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // draw() renders the view and its children into the bitmap whether or not the view
                // is on screen.
                view.draw(c);
            }
        } catch (Exception e) {
            // Only Exception is caught. An OutOfMemoryError from the allocation is an Error and
            // propagates to the caller.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        // System.gc() is only a request to the runtime. The returned bitmap stays referenced and
        // is not freed by it.
        System.gc();
        return b;
    }
}
