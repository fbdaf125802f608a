package com.hihonor.cardreader.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.cardreader.CardCamera;
import com.hihonor.cardreader.device.CardCameraManager;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flash control of the card camera. It shows the current flash mode in its child R.id.card_flash,
 * and each tap steps to the next supported mode, wrapping after the last one, and applies it to
 * the camera of the {@link CardCamera} it sits in. It is hidden while the camera lists no modes.
 */
public class CardFlash extends FrameLayout implements Rotatable {
    private static final String TAG = "CardFlash";

    private final List<String> mFlashModes = new ArrayList<>();

    private int mCurrentIndex = 0;

    /**
     * Constructor.
     *
     * @param context context
     */
    public CardFlash(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context context
     * @param attrs attributes
     */
    public CardFlash(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor with a default style attribute.
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public CardFlash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToNextMode();
            }
        });
    }

    /**
     * Shows the flash modes the camera supports. The shown mode is the camera's current one when
     * it is in the list, otherwise the first listed mode.
     *
     * @param supportedFlashModes the supported modes; null or empty hides the control
     */
    public void refreshFlash(List<String> supportedFlashModes) {
        mFlashModes.clear();
        mCurrentIndex = 0;
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        mFlashModes.addAll(supportedFlashModes);
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            int index = mFlashModes.indexOf(parameters.getFlashMode());
            if (index >= 0) {
                mCurrentIndex = index;
            }
        }
        setVisibility(View.VISIBLE);
        showCurrentMode();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        float rotation = -orientation;
        if (animation) {
            animate().rotation(rotation);
        } else {
            setRotation(rotation);
        }
    }

    private void switchToNextMode() {
        if (mFlashModes.isEmpty()) {
            return;
        }
        mCurrentIndex = (mCurrentIndex + 1) % mFlashModes.size();
        String mode = mFlashModes.get(mCurrentIndex);
        HwLog.i(TAG, "switch flash mode to " + mode);
        showCurrentMode();

        CardCamera cardCamera = findCardCamera();
        Camera.Parameters parameters = cardCamera == null ? null : cardCamera.getParameters();
        if (parameters == null) {
            HwLog.w(TAG, "switchToNextMode: no camera parameters");
            return;
        }
        parameters.setFlashMode(mode);
        CardCameraManager device = cardCamera.getDevice();
        if (device == null) {
            HwLog.w(TAG, "switchToNextMode: camera is closed");
            return;
        }
        device.setParameters(parameters);
    }

    private void showCurrentMode() {
        View modeView = findViewById(R.id.card_flash);
        if (modeView instanceof TextView && !mFlashModes.isEmpty()) {
            ((TextView) modeView).setText(mFlashModes.get(mCurrentIndex));
        }
    }

    private Camera.Parameters getCameraParameters() {
        CardCamera cardCamera = findCardCamera();
        return cardCamera == null ? null : cardCamera.getParameters();
    }

    /**
     * The camera activity is the context itself or a context wrapped by it.
     */
    private CardCamera findCardCamera() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof CardCamera) {
                return (CardCamera) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
