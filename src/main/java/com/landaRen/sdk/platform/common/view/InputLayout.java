/*
 * Builds a one-row input field as a horizontal LinearLayout. Each constructor passes a type code
 * to init, which creates the shared EditText and clear icon; one assemble method then adds the
 * views for that type: a country prefix with an optional local number, a countdown code button, a
 * side notice, or a show-password toggle. A TextWatcher and a focus listener on the EditText keep
 * the clear and eye icons, and the focused or unfocused background, in step with the text and
 * focus. For the code type, a Handler runs a once-per-second countdown through the shared time
 * field; startTiming starts it, and the detach and attach callbacks pause and resume it. Most
 * methods and callbacks first ask the static m__m whether their index is redirected and, if so,
 * pass their arguments to invocationDispatch instead of running their own body.
 */
package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Field;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class InputLayout extends LinearLayout implements TextView.OnEditorActionListener {
    /**
     * Minimum gap in milliseconds between editor actions that onEditorAction forwards to the
     * delegate.
     */
    public static final int ACTION_TIME = 500;
    public static RuntimeDirector m__m;
    /**
     * Time of the last forwarded editor action. It starts at 0, so the first action passes the gap
     * check because the current time is far beyond 500 ms.
     */
    public long lastActionTime = 0;
    public EditText etInput;
    /**
     * Seconds left in the code countdown. 60 is both the start value and the idle value, and
     * isOnTime treats any other value as a running countdown.
     */
    public int time = 60;
    public TextView tvCode;
    /**
     * Created only by assembleCode, so it stays null for every other type; startTiming and the
     * attach and detach callbacks check for null before using it.
     */
    public Handler mTimeHandler;
    /**
     * Delegate that onEditorAction forwards to once the debounce allows it; it is set by
     * setFinishInputListener.
     */
    public TextView.OnEditorActionListener onEditorActionListener;
    public TextView zone;
    public View intervalView;
    public TextView tvLocalPhone;

    /**
     * Layout types handled by the switch in init. Any other value adds no child views, so etInput
     * and ivClear exist but are never shown.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_CODE = 2;
    public static final int TYPE_NOTICE = 3;
    public static final int TYPE_PASSWORD = 4;

    /**
     * Stores the callback that the countdown calls after it has run out and restored the re-get
     * text on tvCode.
     */
    public void setTimeFinishListener(OnTimeFinishListener listener) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{listener});
        } else {
            this.mTimeFinishListener = listener;
        }
    }

    public OnTimeFinishListener mTimeFinishListener;
    /**
     * Set by assemblePhone when it adds a local number view. A hidden clear icon then becomes
     * GONE, freeing its width for that view; otherwise it becomes INVISIBLE and keeps its space.
     */
    public boolean hasLocalPhoneEntry = false;

    /**
     * Converts design units to pixels through ScreenUtils. Every size in this class goes through
     * this method or through getDesignPx directly.
     */
    private int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(31)) {
            return (int) m__m.invocationDispatch(31, this, new Object[]{dp});
        } else {
            return ScreenUtils.getDesignPx(getContext(), dp);
        }
    }

    /**
     * Builds a 32-unit clear icon from default and pressed images, with 24-unit margins on each
     * side.
     */
    private ImageView createClear() {
        if (m__m != null && m__m.isRedirect(28)) {
            return (ImageView) m__m.invocationDispatch(28, this, EmptyArgs.EMPTY);
        }
        ImageView clear = new ImageView(getContext());
        int cleanSize = getPx(32);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = getPx(24);
        layoutParams.leftMargin = getPx(24);
        clear.setImageDrawable(DrawableUtils.newSelector(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_default.png"), cleanSize, cleanSize), DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_pressed.png"), cleanSize, cleanSize)));
        clear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clear.setLayoutParams(layoutParams);
        clear.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{v});
                } else {
                    // Emptying the text triggers textWatcher, which hides this icon again and
                    // makes it unclickable.
                    if (etInput != null) {
                        etInput.setText("");
                    }
                }
            }
        });
        return clear;
    }


    /**
     * The EditText has no background of its own, so only the layout's nine-patch frames it. Its
     * text size is set in raw pixels converted from the theme's design size.
     */
    private EditText createEt(String eHint) {
        if (m__m != null && m__m.isRedirect(27)) {
            return (EditText) m__m.invocationDispatch(27, this, new Object[]{eHint});
        } else {
            EditText et = new EditText(getContext());
            et.setHint(eHint);
            et.setSingleLine();
            et.setBackgroundDrawable(null);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
            et.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
            et.setHintTextColor(UIConfigCenter.Colors.INSTANCE.getCIPHER_TEXT());

            return et;
        }
    }


    /**
     * All constructors route to init. A missing hint, notice or local number is passed as null,
     * and an imeOptions of -1 means the EditText keeps its default IME options.
     */
    public InputLayout(Context context, int type) {
        super(context);
        init(type, null, null, -1, null);
    }


    public InputLayout(Context context, int type, String hint) {
        super(context);
        init(type, hint, null, -1, null);
    }


    public InputLayout(Context context, int type, String hint, String notice) {
        super(context);
        init(type, hint, notice, -1, null);
    }


    public InputLayout(Context context, int type, String hint, int imeOptions) {
        super(context);
        init(type, hint, null, imeOptions, null);
    }

    public InputLayout(Context context, int type, String hint, int imeOptions, String localPhone) {
        super(context);
        init(type, hint, null, imeOptions, localPhone);
    }


    /**
     * The order of steps matters. etInput and ivClear must exist before the assemble methods run,
     * because those methods add them as children. hasLocalPhoneEntry is only known after
     * assemblePhone, so the clear icon's visibility is chosen last.
     */
    private void init(int type, String hint, String notice, int imeOptions,
                      String localPhone) {
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{type, hint, notice, imeOptions, localPhone});

        } else {
            this.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_default.png")));
            this.setPadding(0, 0, 0, 0);
            // Fixes the row height at 80 design units and fills the parent's width.
            this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getPx(80)));
            etInput = createEt(hint);
            ivClear = createClear();
            // These listeners drive the clear icon, the eye icon and the background from text and
            // focus changes.
            etInput.addTextChangedListener(textWatcher);
            etInput.setOnFocusChangeListener(focusChangeListener);
            setCursorDrawableColor(etInput, UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT());
            switch (type) {
                case TYPE_NONE:
                    assembleNone();
                    break;
                case TYPE_PHONE:
                    assemblePhone(localPhone);
                    break;
                case TYPE_CODE:
                    assembleCode();

                    break;
                case TYPE_NOTICE:
                    assembleNotice(notice);
                    break;
                case TYPE_PASSWORD:
                    assemblePassword();
                    break;
                default:
                    break;
            }
            // -1 is the sentinel passed by constructors that take no imeOptions.
            if (imeOptions != -1) {
                etInput.setImeOptions(imeOptions);
            }

            if (hasLocalPhoneEntry) {
                ivClear.setVisibility(GONE);
            } else {
                ivClear.setVisibility(INVISIBLE);
            }

            // The field starts empty, so the clear icon starts hidden and ignores taps until
            // textWatcher enables it.
            ivClear.setClickable(false);
        }
    }

    /**
     * Creates a vertical divider, 2 by 32 design units and centred vertically. Only the newest
     * divider is kept in intervalView, which is what setIntervalViewColor recolours.
     */
    private View getIntervalView() {
        if (m__m != null && m__m.isRedirect(26)) {
            return (View) m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
        } else {
            intervalView = new View(getContext());
            LayoutParams p = new LayoutParams(ScreenUtils.getDesignPx(getContext(), 2f),
                    ScreenUtils.getDesignPx(getContext(), 32f));
            intervalView.setBackgroundColor(UIConfigCenter.Colors.INSTANCE.getVERTICAL_LINE());
            p.gravity = Gravity.CENTER_VERTICAL;
            intervalView.setLayoutParams(p);
            return intervalView;
        }
    }

    /**
     * 设置光标颜色
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, this, new Object[]{editText, color});
        } else {
            // On Android 10 and later the cursor can be set directly, as a solid rectangle 2
            // design units wide in the given colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setSize(getPx(2), ViewGroup.LayoutParams.MATCH_PARENT);
                drawable.setColor(color);
                editText.setTextCursorDrawable(drawable);
            } else {
                // On older versions, reflection reads TextView's cursor resource id, loads that
                // drawable, tints it with SRC_IN and stores it in the editor's cursor drawable
                // array. A missing field or resource is swallowed, which leaves the default cursor
                // in place.
                try {
                    Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    fCursorDrawableRes.setAccessible(true);
                    int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);

                    Field fEditor = TextView.class.getDeclaredField("mEditor");
                    fEditor.setAccessible(true);
                    Object editor = fEditor.get(editText);

                    Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                    fCursorDrawable.setAccessible(true);
                    Drawable drawable = editText.getContext().getResources().getDrawable(mCursorDrawableRes, null);
                    Drawable[] drawables = {drawable, drawable};
                    drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    fCursorDrawable.set(editor, drawables);
                } catch (Resources.NotFoundException e) {
                } catch (IllegalAccessException e) {
                } catch (NoSuchFieldException e) {
                }
            }
        }
    }

    public ImageView ivClear;


    /**
     * Adds the children left to right: a fixed prefix, a divider, the numeric input, the clear
     * icon, and optionally the local number.
     */
    private void assemblePhone(String localPhone) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{localPhone});
        } else {
            zone = new TextView(getContext());
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            p.leftMargin = ScreenUtils.getDesignPx(getContext(), 24f);
            p.rightMargin = ScreenUtils.getDesignPx(getContext(), 18f);
            zone.setText("+86");
            zone.setGravity(Gravity.CENTER);
            zone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
            zone.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
            zone.setLayoutParams(p);
            addView(zone);
            addView(getIntervalView());
            // A width of 0 with weight 1 makes the input take whatever width the fixed-size
            // siblings leave free.
            LayoutParams etParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            etParams.weight = 1;
            etInput.setLayoutParams(etParams);
            etInput.setGravity(Gravity.CENTER_VERTICAL);
            etInput.setPadding(getPx(16), 0, 0, 0);
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits input to 11 digits. setFilters replaces any filters already set, rather than
            // adding to them.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            etInput.setFilters(filters);
            addView(etInput);
            addView(ivClear);

            // A local number is shown only when the string is non-empty, and only then is
            // hasLocalPhoneEntry set to true.
            if (!TextUtils.isEmpty(localPhone)) {
                tvLocalPhone = new TextView(getContext());
                tvLocalPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
                tvLocalPhone.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
                tvLocalPhone.setText(localPhone);
                // The measured text width becomes the view's minimum width, so the full number is
                // not squeezed by the weighted input.
                int localPhoneWidth = (int) tvLocalPhone.getPaint().measureText(localPhone);
                LayoutParams localPhoneParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                localPhoneParam.rightMargin = getPx(24);
                tvLocalPhone.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tvLocalPhone.setLayoutParams(localPhoneParam);
                tvLocalPhone.setMinWidth(localPhoneWidth);
                tvLocalPhone.setPadding(0, 0, 0, 0);
                tvLocalPhone.setSingleLine(true);
                addView(tvLocalPhone);
                hasLocalPhoneEntry = true;
            } else {
                hasLocalPhoneEntry = false;
            }
        }
    }

    /**
     * The plain type adds only the weighted input and the clear icon, with no input type or length
     * limit.
     */
    private void assembleNone() {
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
        } else {
            LayoutParams etParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            etParams.weight = 1;
            etInput.setLayoutParams(etParams);
            etInput.setPadding(ScreenUtils.getDesignPx(getContext(), 24f), 0, 0, 0);
            addView(etInput);
            addView(ivClear);
        }
    }

    /**
     * Adds a notice label 115 design units wide on the left, followed by the input and the clear
     * icon.
     */
    private void assembleNotice(String notice) {
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{notice});
        } else {
            TextView tvNotice = new TextView(getContext());
            LayoutParams tvParams = new LayoutParams(getPx(115), LayoutParams.MATCH_PARENT);
            tvNotice.setGravity(Gravity.CENTER);
            tvNotice.setText(notice);
            tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
            tvNotice.setTextColor(0xFF666666);
            tvNotice.setLayoutParams(tvParams);
            this.addView(tvNotice);

            LayoutParams etParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            etInput.setLayoutParams(etParams);
            // The margin is set on the params object that is already attached to etInput, so it
            // still applies at the next layout.
            etParams.leftMargin = getPx(4);
            this.addView(etInput);
            this.addView(ivClear);
        }
    }

    /**
     * Adds the input (limited to 6 digits), the clear icon, a divider and the code button, and
     * creates the countdown Handler.
     */
    private void assembleCode() {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, EmptyArgs.EMPTY);
        } else {
            // Without a Looper argument, the Handler binds to the looper of the thread that builds
            // the view. Each tick posts the next one.
            mTimeHandler = new Handler(new Handler.Callback() {
                public static RuntimeDirector m__m;

                @Override
                public boolean handleMessage(Message msg) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        return (boolean) m__m.invocationDispatch(0, this, new Object[]{msg});
                    } else {
                        // Worked example: with time at 1, this shows "1s" and time becomes 0, so
                        // another tick is scheduled. On that tick, "0s" is set, time becomes -1,
                        // and the else branch replaces it at once with the re-get text. The
                        // visible countdown therefore runs from 60s to 1s.
                        tvCode.setText(time-- + "s");
                        if (time >= 0) {
                            tvCode.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_DEFAULT());
                            Message message = Message.obtain();
                            message.what = 0;
                            mTimeHandler.sendMessageDelayed(message, 1000);
                        } else {
                            // Resets time to its idle value, which makes isOnTime return false,
                            // and makes the code button clickable again.
                            time = 60;
                            tvCode.setText(MDKTools.getString("input_re_get_code"));
                            tvCode.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
                            tvCode.setClickable(true);

                            if (mTimeFinishListener != null) {
                                mTimeFinishListener.onFinish();
                            }
                        }
                        // Returning false lets the Handler's own handleMessage run too. That
                        // method is not overridden here, so it does nothing.
                        return false;
                    }
                }
            });
            LayoutParams etParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            etParams.weight = 1;
            etInput.setLayoutParams(etParams);
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(6)};
            etInput.setFilters(filters);
            etInput.setPadding(getPx(24), 0, 0, 0);

            addView(etInput);
            addView(ivClear);

            // Separates the input and clear icon from the code button.
            addView(getIntervalView());

            tvCode = new TextView(getContext());
            tvCode.setSingleLine();
            tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
            tvCode.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_DEFAULT());
            tvCode.setGravity(Gravity.CENTER);
            tvCode.setText(MDKTools.getString("input_get_code"));

            // The minimum width is the wider of the two button labels, so the row does not shift
            // when the label switches between them or to the shorter seconds text.
            int textWidth = (int) Math.max(tvCode.getPaint().measureText(MDKTools.getString("input_re_get_code")),
                    tvCode.getPaint().measureText(MDKTools.getString("input_get_code")));
            LayoutParams tvTimeCodeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvCode.setMinWidth(textWidth);
            tvTimeCodeParam.leftMargin = getPx(24);
            tvTimeCodeParam.rightMargin = getPx(24);
            tvCode.setLayoutParams(tvTimeCodeParam);
            tvCode.setPadding(0, 0, 0, 0);
            tvCode.setIncludeFontPadding(false);
            tvCode.setSingleLine(true);
            addView(tvCode);
        }
    }

    /**
     * Adds a masked input limited to 50 characters, the clear icon, and an eye icon that toggles
     * whether the password is visible.
     */
    private void assemblePassword() {
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
        } else {
            LayoutParams etParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            etParams.weight = 1;
            etInput.setLayoutParams(etParams);
            etInput.setPadding(ScreenUtils.getDesignPx(getContext(), 24f), 0, 0, 0);
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            InputFilter[] filters = {new InputFilter.LengthFilter(50)};
            etInput.setFilters(filters);
            addView(etInput);
            addView(ivClear);

            final ImageView eyeView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            int eyeSize = getPx(32);
            layoutParams.rightMargin = getPx(24);
            eyeView.setImageDrawable(DrawableUtils.newPressableSelectedDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_hide_default.png"), eyeSize, eyeSize),
                    DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_hide_pressed.png"), eyeSize, eyeSize),
                    DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_show_default.png"), eyeSize, eyeSize),
                    DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_show_pressed.png"), eyeSize, eyeSize)));
            eyeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            eyeView.setLayoutParams(layoutParams);
            eyeView.setOnClickListener(new OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{v});
                    } else {
                        // The selected state means "show": it switches both the drawable and the
                        // input type.
                        eyeView.setSelected(!eyeView.isSelected());

                        if (eyeView.isSelected()) {
                            etInput.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // setInputType can replace the typeface for password variations, so the
                        // configured font is applied again. Any failure is only logged.
                        try {
                            String fontsPath = MDKConfig.getInstance().getFontsPath();
                            Typeface typeface = ComboFontManager.createTypeface(getContext());
                            ComboFontManager.applyFont(etInput, fontsPath, typeface);
                        } catch (Exception e) {
                            ComboLog.d(e.getMessage());
                        }
                        // Moves the cursor to the end of the text after the input type change.
                        etInput.setSelection(etInput.getText().length());
                    }
                }
            });
            // Starts unselected, which matches the masked input type set above. textWatcher later
            // controls whether the icon is visible.
            eyeView.setSelected(false);
            ivEye = eyeView;
            addView(eyeView);
        }
    }

    /**
     * Recolours the cursor with the same version-dependent path that init uses.
     */
    public void setCursorColor(int cursorColor) {
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{cursorColor});
        } else {
            if (etInput != null) {
                setCursorDrawableColor(etInput, cursorColor);
            }
        }
    }

    /**
     * Affects only the divider created last. Types without a divider leave intervalView null, so
     * nothing happens.
     */
    public void setIntervalViewColor(int verticalColor) {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{verticalColor});
        } else {
            if (intervalView != null) {
                intervalView.setBackgroundColor(verticalColor);
            }
        }
    }

    /**
     * 是否正在倒计时
     */
    public boolean isOnTime() {
        // Returns true whenever time differs from 60. The countdown sets it back to 60 when it
        // ends.
        if (m__m != null && m__m.isRedirect(2)) {
            return (boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            return time != 60;
        }
    }


    /**
     * 获取Input
     */
    public EditText getInput() {
        if (m__m != null && m__m.isRedirect(1)) {
            return (EditText) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else {
            return etInput;
        }
    }

    /**
     * Returns an empty string rather than null when there is no input view.
     */
    public String getText() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        } else {
            if (etInput != null) {
                return etInput.getText().toString();
            } else {
                return "";
            }
        }
    }

    /**
     * A null text is ignored. The cursor is placed after the new text.
     */
    public void setText(String text) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{text});
        } else {
            if (etInput != null && text != null) {
                etInput.setText(text);
                etInput.setSelection(etInput.getText().length());
            }
        }
    }

    /**
     * Sets the starting number of seconds, then starts the countdown. For example, startTiming(30)
     * shows "30s" on the first tick.
     */
    public void startTiming(int time) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{time});
        } else {
            this.time = time;
            startTiming();
        }
    }

    /**
     * Replaces every filter on the input. For example, calling this on the phone type removes its
     * 11-digit limit.
     */
    public void setMaxLength(int maxLength) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{maxLength});
        } else {
            if (etInput != null) {
                InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
                etInput.setFilters(filters);
            }
        }
    }

    /**
     * For the password type, the eye toggle sets the input type again on each tap, so a type set
     * here lasts only until the next tap.
     */
    public void setInputType(int type) {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{type});
        } else {
            if (etInput != null) {
                etInput.setInputType(type);
            }
        }
    }

    /**
     * Adds the watcher next to the internal textWatcher; it does not replace it.
     */
    public void setInputListener(TextWatcher watcher) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{watcher});
        } else {
            if (etInput != null) {
                etInput.addTextChangedListener(watcher);
            }
        }
    }

    /**
     * Registers this layout as the editor listener, not the delegate itself, so every action
     * passes through the 500 ms debounce in onEditorAction.
     */
    public void setFinishInputListener(TextView.OnEditorActionListener listener) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{listener});
        } else {
            if (etInput != null) {
                onEditorActionListener = listener;
                etInput.setOnEditorActionListener(this);
            }
        }
    }

    /**
     * Sends an immediate tick, so the current time is shown at once. The code button stays
     * unclickable until the final tick enables it again.
     */
    public void startTiming() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        } else {
            if (mTimeHandler != null) {
                Message message = Message.obtain();
                message.what = 0;
                mTimeHandler.sendMessage(message);
            }
            if (tvCode != null) {
                tvCode.setClickable(false);
            }
        }
    }

    /**
     * Has an effect only for the code type, because tvCode is null otherwise.
     */
    public void setCodeClickListener(OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{listener});
        } else {
            if (tvCode != null) {
                tvCode.setOnClickListener(listener);
            }
        }
    }

    public void setLocalPhoneClickListener(OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{listener});
        } else {
            if (tvLocalPhone != null) {
                tvLocalPhone.setOnClickListener(listener);
            }
        }
    }

    /**
     * Also recolours the code button. While a countdown runs, each tick overwrites that colour
     * with the theme colour.
     */
    public void setHintColor(int hintColor) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{hintColor});
        } else {
            if (etInput != null) {
                etInput.setHintTextColor(hintColor);
            }
            if (tvCode != null) {
                tvCode.setTextColor(hintColor);
            }
        }
    }

    /**
     * Also recolours the country prefix when the phone type created one.
     */
    public void setTextColor(int textColor) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{textColor});
        } else {
            if (etInput != null) {
                etInput.setTextColor(textColor);
            }
            if (zone != null) {
                zone.setTextColor(textColor);
            }
        }
    }

    /**
     * The size is taken in raw pixels, not design units, unlike the sizes set in init.
     */
    public void setTextSize(int textSize) {
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{textSize});
        } else {
            if (etInput != null) {
                etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    public TextView getTvCode() {
        if (m__m != null && m__m.isRedirect(17)) {
            return (TextView) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        } else {
            return tvCode;
        }
    }

    /**
     * The image change is posted to the clear icon's message queue, so it runs on the UI thread.
     * The icon is sized at 24 design units. If loading fails, the old image stays and a warning is
     * logged.
     */
    public void setClearImage(final String clearPath) {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{clearPath});
        } else {
            if (ivClear != null) {
                ivClear.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        } else {
                            Drawable clean = DrawableUtils.getDrawable(getContext(), clearPath, getPx(24),
                                    getPx(24));
                            if (clean == null) {
                                ComboLog.w("clear is null!");
                                return;
                            }
                            ivClear.setImageDrawable(clean);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置输入提示
     *
     * @param hint 输入提示
     */
    public void setInputHint(String hint) {
        // etInput is created in init before any type-specific step, so it is set once construction
        // finishes.
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, new Object[]{hint});
        } else {
            etInput.setHint(hint);
        }
    }

    /**
     * Shows the clear and eye icons only when the text is non-empty and the input has focus. Empty
     * text hides both and makes them ignore taps.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public static RuntimeDirector m__m;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, new Object[]{s, start, count, after});
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{s, start, before, count});
            } else {
                if (TextUtils.isEmpty(s)) {
                    /**
                     * 如果有本机手机号的时候
                     */
                    if (hasLocalPhoneEntry) {
                        ivClear.setVisibility(GONE);
                    } else {
                        ivClear.setVisibility(INVISIBLE);
                    }

                    ivClear.setClickable(false);
                    if (ivEye != null) {
                        ivEye.setVisibility(INVISIBLE);
                        ivEye.setClickable(false);
                    }
                } else {
                    // Text set while the input is unfocused leaves the icons hidden. When focus
                    // arrives later, focusChangeListener shows the clear icon.
                    if (etInput.isFocused()) {
                        ivClear.setVisibility(VISIBLE);
                        ivClear.setClickable(true);
                        if (ivEye != null) {
                            ivEye.setVisibility(VISIBLE);
                            ivEye.setClickable(true);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (m__m != null && m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, new Object[]{s});
            }
        }
    };
    /**
     * Swaps the frame between the default and pressed nine-patch images. The clear icon is shown
     * only when focus arrives and text is present, and is hidden when focus is lost.
     */
    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        public static RuntimeDirector m__m;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, new Object[]{v, hasFocus});
            } else {
                if (!hasFocus) {
                    /**
                     * 如果有本机手机号的时候
                     */
                    if (hasLocalPhoneEntry) {
                        ivClear.setVisibility(GONE);
                    } else {
                        ivClear.setVisibility(INVISIBLE);
                    }

                    ivClear.setClickable(false);
                    // Padding is reset after each background change, because a nine-patch
                    // background applies its own padding to the view.
                    InputLayout.this.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_default.png")));
                    InputLayout.this.setPadding(0, 0, 0, 0);
                } else {
                    InputLayout.this.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_pressed.png")));
                    InputLayout.this.setPadding(0, 0, 0, 0);
                    if (!TextUtils.isEmpty(etInput.getText())) {
                        ivClear.setVisibility(VISIBLE);
                        ivClear.setClickable(true);
                    }
                }
            }
        }
    };
    /**
     * Set only by assemblePassword. The null checks in textWatcher depend on this staying null for
     * other types.
     */
    public ImageView ivEye;

    @Override
    public void onDetachedFromWindow() {
        if (m__m != null && m__m.isRedirect(33)) {
            m__m.invocationDispatch(33, this, EmptyArgs.EMPTY);
        } else {
            super.onDetachedFromWindow();
            // Pending countdown messages are removed so no tick touches tvCode after detach.
            // A running countdown resumes when the view is attached again.
            if (mTimeHandler != null) {
                mTimeHandler.removeMessages(0);
            }
        }
    }

    /**
     * Resumes a countdown that onDetachedFromWindow paused. The hasMessages check prevents a
     * second tick chain when one is already queued.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimeHandler != null && isOnTime() && !mTimeHandler.hasMessages(0)) {
            Message message = Message.obtain();
            message.what = 0;
            mTimeHandler.sendMessage(message);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (m__m != null && m__m.isRedirect(32)) {
            return (boolean) m__m.invocationDispatch(32, this, new Object[]{v, actionId, event});
        } else {
            // Worked example: actions at 0 ms and 300 ms forward only the first, and the second
            // returns false. An action at 600 ms is forwarded and becomes the new reference time.
            if ((System.currentTimeMillis() - lastActionTime) >= ACTION_TIME) {
                lastActionTime = System.currentTimeMillis();
                return onEditorActionListener.onEditorAction(v, actionId, event);
            }
            return false;
        }
    }

    /**
     * Called once each time a countdown runs out, after the code button has become clickable
     * again.
     */
    public interface OnTimeFinishListener {
        void onFinish();
    }
}
