/*
 * A focusable button that stacks optional border, normal background, focus background, image and
 * shadow images under a centered title label held in a CullGroup. Every constructor funnels into
 * initView, which creates only the images whose resource id is non-zero and adds the title group
 * last so it draws on top. Size changes run through setSize, setWidth and setHeight into the
 * parent's centering (refreshChild). Focus changes swap the two backgrounds, start or stop the
 * title marquee and report to the parent. Clicks pass on only while clickable, and a border can
 * also be loaded from a URL and arrives in onLoadComplete.
 */
package com.prirofen.lib.widget;

import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.IMemoryManager;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.image.LoaderListener;
import com.prirofen.lib.image.PageImageLoader;

/**
 * 此控件为带聚焦效果的按钮
 * @hide
 */
public class Button extends FocusChangeCenterAxleView implements IMemoryManager, LoaderListener {
    /**
     * 按钮图片
     */
    private Image buttonImage;
    /**
     * 控件标题
     */
    private Label mTextLabel;
    /**
     * 按钮背景图
     */
    private Image mBackgroud;
    /**
     * 按钮获得焦点时的背景图
     */
    private Image mFocusBackgroud;
    /**
     * 按钮边框图片
     */
    private Image mBorderImage;
    /**
     * 阴影背景图片
     */
    private Image mShadowImage;
    /**
     * 按钮标题
     */
    private String mTextString;
    /**
     * 标题容器
     */
    private CullGroup mTextCullGroup;
    /**
     * 标题最大长度
     */
    private int maxTextLength = -1;
    /**
     * 用于标记是否可以点击的对象  用于判断在某些状态时，按钮不可以点击
     */
    private boolean clickable = true;
    /**
     * 标记缩放缩放比例的对象
     */
    private float focusScale = 0.11f;
    /**
     * 下载图片的loader
     */
    private PageImageLoader imageLoader;

    /**
     * Each constructor passes 0 for every image it does not take; initView treats 0 as absent,
     * creates no child for it and leaves that field null.
     */
    public Button(Page page) {
        super(page);
        initView(null, 0, 0, 0, 0,0);
    }

    public Button(Page page, int normalDrawable) {
        super(page);
        initView(null, 0, normalDrawable, 0, 0,0);
    }

    /**
     * 按钮初始化
     * @param page
     * @param borderImage 按钮边框图片
     * @param shadowImage 按钮阴影背景图片
     */
    public Button(Page page, int borderImage,int shadowImage) {
        super(page);
        initView(null, 0, 0, 0, borderImage,shadowImage);
    }

    public Button(Page page, int normalDrawable, int focusDrawable,int borderImage,int shadowImage) {
        super(page);
        initView(null, 0, normalDrawable, focusDrawable, borderImage,shadowImage);
    }

    public Button(Page page, int image,int normalDrawable, int focusDrawable,int borderImage,int shadowImage) {
        super(page);
        initView(null, image, normalDrawable, focusDrawable, borderImage,shadowImage);
    }
    public Button(Page page,String text, int normalDrawable, int focusDrawable,int borderImage,int shadowImage) {
        super(page);
        initView(text, 0, normalDrawable, focusDrawable, borderImage,shadowImage);
    }

    public Button(Page page, String text, int image, int normalDrawable, int focusDrawable,int borderImage,int shadowImage) {
        super(page);
        initView(text, image, normalDrawable, focusDrawable, borderImage,shadowImage);
    }

    /**
     * Children are added in a fixed order that is also the draw order, since each addActor appends
     * on top: border, normal background, focus background, image, shadow, then the title group. A
     * skipped layer leaves its field null, and later methods check these fields before use.
     */
    private void initView(String string, int image, int backgroud, int focusBackgroud,int borderImage,int shadowImage) {
        //边框图片
        if(borderImage!=0){
            mBorderImage = Widgets.image(getPage(), borderImage);
            // The name "1" is the key passed to configGetFocusHide and configLostFocusShow below,
            // which ties this border to those focus rules.
            mBorderImage.name("1");
            addActor(mBorderImage);
        }
        //普通状态下背景图片
        if (backgroud != 0) {
            mBackgroud = Widgets.image(getPage(), backgroud);
            addActor(mBackgroud);
        }
        //获得焦点时的背景图片
        if (focusBackgroud != 0) {
            mFocusBackgroud = Widgets.image(getPage(), focusBackgroud);
            // It starts hidden; changeBackgroud later swaps it with the normal background.
            mFocusBackgroud.setVisible(false);
            addActor(mFocusBackgroud);
        }
        //按钮图片
        if (image != 0) {
            buttonImage = Widgets.image(getPage(), image);
            addActor(buttonImage);
        }
        //阴影图片
        if (shadowImage != 0) {
            mShadowImage = Widgets.image(getPage(), shadowImage);
            mShadowImage.name("3");
            addActor(mShadowImage);
        }

        // These registrations run only for images that exist, and only after they are added and
        // named. The shadow ("3") and the border ("1") get opposite show/hide pairings.
        if(mShadowImage != null){
            configGetFocusShow("3");
            configLostFocusHide("3");
        }

        if(mBorderImage != null){
            configGetFocusHide("1");
            configLostFocusShow("1");
        }
        //初始化标题控件
        if (string == null) {
            mTextLabel = new Label(getPage(), "");
            mTextString = "";
        } else {
            mTextLabel = new Label(getPage(), string);
            mTextString = string;
        }
        mTextCullGroup = new CullGroup(getPage());
        //居中
        mTextLabel.setAlignment(Align.center);
        mTextCullGroup.addActor(mTextLabel);
        addActor(mTextCullGroup);
        setFocusAble(true);
        // Applies the default scale of 0.11f through the parent's setFocusScale.
        setButtonFocusScale(focusScale);
    }

    /**
     * 设置该控件聚焦后的缩放比例
     * @param focusScale 缩放比例
     * @hide
     */
    public void setButtonFocusScale(float focusScale) {
        this.setFocusScale(focusScale);
    }

    /**
     * 设置按钮各个子项的大小
     * @param width 按钮区域的宽
     * @param height 按钮区域的高
     * @param focusWidth 获得焦点后背景区域的宽
     * @param focusHeight 获得焦点后背景区域的高
     * @param shadowWidth 阴影区域的宽
     * @param shadowHeight 阴影区域的高
     * @hide
     */
    public void setButtonSize(float width, float height,float focusWidth,float focusHeight,float shadowWidth,float shadowHeight){
        // setSize resizes the button and title and recenters the children while the other images
        // still have their old sizes. The images are therefore resized afterwards, and
        // refreshChild centers them again. Example: a 200x100 button with a 220x120 focus
        // background places that background at (-10, -10).
        setSize(width, height);
        if(mShadowImage != null){
            mShadowImage.setSize(shadowWidth,shadowHeight);
        }
        if (buttonImage != null) {
            buttonImage.setSize(width, height);
        }
        if (mFocusBackgroud != null) {
            mFocusBackgroud.setSize(focusWidth, focusHeight);
        }
        if (mBackgroud != null) {
            mBackgroud.setSize(width, height);
        }
        if (this.mBorderImage != null) {
            this.mBorderImage.setSize(width, height);
        }
        refreshChild();
    }

    /**
     * 重设阴影背景图片
     * @param textureRegionId 图片id
     * @hide
     */
    public void setShadowId(int textureRegionId){
        // This only swaps the drawable of a shadow created at construction; without one it does
        // nothing.
        if(mShadowImage != null){
            mShadowImage.setDrawableResource(textureRegionId);
        }
    }


    /**
     * 添加控件统一重写
     * @param actor
     * @hide
     */
    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
    }

    /**
     * 重写设置大小
     * @param width
     * @param height
     * @hide
     */
    @Override
    public void setSize(float width, float height) {
        // The parent's setSize is bypassed. The setWidth and setHeight overrides below each resize
        // the normal background and trigger the parent's recentering. The label then fills the
        // cull group from its origin, and the culling rectangle is reset to the new bounds.
        setWidth(width);
        setHeight(height);
        mTextLabel.setSize(width, height);
        mTextLabel.setPosition(0, 0);
        mTextCullGroup.setSize(width, height);
        mTextCullGroup.setCullingArea(new Rectangle(0, 0, width, height));
    }

    /**
     * 设置按钮的标题大小
     * @param font_size 标题大小
     * @hide
     */
    public void setFontSize(float font_size){
        mTextLabel.setFontScale(font_size);
    }

    /**
     * 设置按钮的宽度
     * @param width
     * @hide
     */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (mBackgroud != null) {
            mBackgroud.setWidth(width);
        }
    }

    /**
     * 设置按钮的高度
     * @param height
     * @hide
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        if (mBackgroud != null) {
            mBackgroud.setHeight(height);
        }
    }

    /**
     * 设置按钮的标题文字
     * @param str 标题
     * @hide
     */
    public void setText(String str) {
        // mTextString keeps the full title and only the label gets the shortened form, so getText
        // returns the untruncated text.
        mTextString = str;
        setLabelVisiText(str);
    }

    /**
     * 设置按钮的标题文字
     * @param str 标题
     * @hide
     */
    private void setLabelVisiText(String str) {
        // A maxTextLength of zero or less, including the default -1, disables shortening. Example:
        // with a limit of 4, the title "Settings" (8 chars) shows as "Sett".
        if (maxTextLength > 0) {
            if (str.length() >= maxTextLength) {
                str = mTextString.substring(0, maxTextLength);
            }
        }
        mTextLabel.setText(str);
    }

    /**
     * 获取按钮的标题文字
     * @return
     * @hide
     */
    public String getText() {
        return mTextString;
    }

    /**
     * 设置按钮的图片
     * @param resId 图片id
     * @hide
     */
    public void setImage(int resId, float butwidth, float butheight) {
        // An existing image keeps its layer and is recentered by refreshChild. A new image is
        // positioned by hand and then added, so addActor centers it again and appends it above
        // every other child, including the title group.
        int index = -1;
        if (buttonImage != null) {
            buttonImage.setDrawableResource(resId);
            buttonImage.setSize(butwidth, butheight);
            refreshChild();
        } else {
            buttonImage = Widgets.image(getPage(), resId);
            buttonImage.setSize(butwidth, butheight);
            //居中显示
            buttonImage.setPosition(getWidth()/2f-butwidth/2f, getHeight()/2f-butheight/2f);
            addActor(buttonImage);
            if (index != -1) {
                buttonImage.setZIndex(index);
            }
        }
    }

    /**
     * 获取按钮的图片
     * @return
     * @hide
     */
    public Image getImage() {
        return buttonImage;
    }

    /**
     * 设置按钮的背景图片
     * @param resId 按钮背景图片
     * @hide
     */
    public void setBackgroud(int resId) {
        // A zero id is ignored. A newly created background is appended on top, so the title group
        // is moved to the index just above it to stay visible.
        if (resId != 0) {
            if (mBackgroud != null) {
                mBackgroud.setDrawableResource(resId);
            } else {
                mBackgroud = Widgets.image(getPage(), resId);
                mBackgroud.setSize(getWidth(), getHeight());
                addActor(mBackgroud);
                if (mTextCullGroup != null) {
                    mTextCullGroup.setZIndex(mBackgroud.getZIndex() + 1);
                }
            }
        }
    }

    /**
     * 设置按钮获取聚焦后是的背景图片
     * @param resId 聚焦后的背景图片
     * @hide
     */
    public void setFocusBackgroud(int resId, float width, float height) {
        // This works like setBackgroud but for the focus layer. A newly created focus background
        // takes the button's current size.
        if (resId != 0) {
            if (mFocusBackgroud != null) {
                this.mFocusBackgroud.setDrawableResource(resId);
            } else {
                this.mFocusBackgroud = Widgets.image(getPage(), resId);
                this.mFocusBackgroud.setSize(getWidth(), getHeight());
                this.addActor(mFocusBackgroud);
                if (this.mTextCullGroup != null) {
                    this.mTextCullGroup.setZIndex(mFocusBackgroud.getZIndex() + 1);
                }
            }
        }
    }

    /**
     * 设置按钮边框
     * @param imageUrl 边框图片
     * @hide
     */
    public void setBorderImage(String imageUrl){
        // A null or empty URL is ignored. Any earlier loader is cancelled before a new one starts
        // with this button as its listener, and the result comes back in onLoadComplete.
        if(!TextUtils.isEmpty(imageUrl)){
            if(imageLoader != null){
                imageLoader.cancelLoad();
            }
            imageLoader = new PageImageLoader(getPage());
            imageLoader.startLoadBitmap(imageUrl, "framework", this, null);
        }

    }

    /**
     * 设置标题的最大显示长度
     * @param size
     * @hide
     */
    public void configMaxTextLength(int size) {
        // The limit is applied to the current full title at once, so passing zero or less shows
        // the whole title again.
        this.maxTextLength = size;
        String text = new String(mTextString);
        setLabelVisiText(text);
    }

    @Override
    public void notifyFocusChanged(boolean focus) {
        // The title runs as a marquee only while focused, and its alignment is reset to centered
        // in both cases. Only gaining focus is reported to the parent, so getParent must be
        // non-null at that moment.
        super.notifyFocusChanged(focus);
        if (focus) {
            mTextLabel.setMarquee(true);
            mTextLabel.setAlignment(Align.center);
        } else {
            mTextLabel.setMarquee(false);
            mTextLabel.setAlignment(Align.center);
        }
        changeBackgroud(focus);
        // 如果获得焦点则通知父容器
        if (focus) {
            getParent().notifySuperGetFocus(this,null,true);
        }

    }

    private void changeBackgroud(boolean focus) {
        if (this.mBackgroud != null) {
            // After this call the normal and focus backgrounds, where both exist, have opposite
            // visibility.
            this.mBackgroud.setVisible(!focus);
        }
        if (this.mFocusBackgroud != null) {
            this.mFocusBackgroud.setVisible(focus);
        }

    }

    /**
     * 点击事件，判断是否可以点击
     * @hide
     */
    @Override
    public void notifyClick() {
        // While not clickable, clicks stop here and never reach the parent's handler; focus
        // handling is unaffected.
        if (clickable) {
            super.notifyClick();
        }
    }

    /**
     * 设置这个控件是否可以点击
     * @param clickable 是否可以点击
     * @hide
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void free() {
    }

    /**
     * 设置该按钮显示文字的颜色
     * @param color 颜色Int
     * @hide
     */
    public void setFontColor(int color){
        mTextLabel.setTextColor(color);
    }

    @Override
    public void onLoadComplete(String imageUrl, TextureRegion region, Object tag) {
        // An existing border only gets its drawable replaced and keeps its size, name and layer.
        // Otherwise a new border the size of the button is added on top and centered by addActor.
        if (mBorderImage != null) {
            mBorderImage.setDrawable(new TextureRegionDrawable(region));
        } else {
            mBorderImage = Widgets.image(getPage(), region);
            mBorderImage.setSize(getWidth(),getHeight());
            addActor(mBorderImage);
        }
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
    }
}
