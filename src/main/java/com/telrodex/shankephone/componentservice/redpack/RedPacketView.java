/*
 * Full-view rain of coins. startAnimation builds packetCount RedPacket objects and starts an
 * endlessly repeating ValueAnimator that serves only as a frame clock. On each frame, the wall
 * time since the previous frame moves every packet down by speed × seconds and turns it. Packets
 * that leave the bottom go back above the top with a fresh win roll. onDraw draws each bitmap
 * rotated about its own centre. A touch that lands on a packet sends it back to the top, re-rolls
 * it and reports it to the RedPacketClickListener.
 */
package com.telrodex.shankephone.componentservice.redpack;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrodex.config.R;

import java.util.ArrayList;

/**
 * Description   : 红包雨布局
 */
public class RedPacketView extends View {
    private static final String TAG = "RedPacketView";
    private Paint paint;
    private ValueAnimator animator;
    private long lastFrameTime;
    /**
     * Only index 0 is ever used when packets are created.
     */
    private int[] iconIds={R.drawable.redpack_rain_coin};
    private ArrayList<RedPacket> packets=new ArrayList<>();
    private RedPacketClickListener clickListener;
    private int packetCount;
    private int speed;
    private float minSize;
    private float maxSize;
    /**
     * Set in onMeasure. It is 0 before the first measure, and in that case RedPacket uses the
     * screen width instead.
     */
    private int viewWidth;

    public RedPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Defaults when the layout omits them: 10 packets, speed level 3, and a scale between 0.5
        // and 1.2.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RedPacketStyle);
        packetCount = styledAttributes.getInt(R.styleable.RedPacketStyle_count, 10);
        speed=styledAttributes.getInt(R.styleable.RedPacketStyle_speed, 3);
        minSize=styledAttributes.getFloat(R.styleable.RedPacketStyle_min_size, 0.5f);
        maxSize=styledAttributes.getFloat(R.styleable.RedPacketStyle_max_size, 1.2f);
        styledAttributes.recycle();
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        paint=new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);

        // The 0-to-1 value is never read; the update callback only serves as a per-frame tick.
        animator =ValueAnimator.ofFloat(0,1);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initAnimator();
    }

    /**
     * 初始化动画
     */
    private void initAnimator(){
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long currFrameTime = System.currentTimeMillis();
                // Example: frames 16 ms apart give a delta of 0.016, so a packet at speed 450
                // falls 7.2 px.
                float delta = (currFrameTime - lastFrameTime) / 1000f;
                lastFrameTime = currFrameTime;
                for (int i = 0; i < packets.size(); i++) {
                    RedPacket redPacket = packets.get(i);
                    //move
                    redPacket.y += redPacket.speed * delta;
                    //turn
                    if (redPacket.y > getHeight()) {
                        redPacket.y=0-redPacket.height;
                        redPacket.active=redPacket.rollSuccess();
                    }
                    redPacket.rotation += redPacket.rotationSpeed * delta;
                }
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // The duration is short and the repeat infinite, so ticks keep coming. Distance depends on
        // measured time, not on this duration.
        animator.setDuration(100);
    }

    public void stopAnimation(){
        animator.cancel();
    }

    public void startAnimation(){
        // Old packets' bitmaps are recycled and the list is emptied, so repeated starts do not
        // pile up packets.
        clearPackets();
        setRedpacketCount(packetCount);
        // Reset before starting so that the first delta does not include the time the animation
        // was stopped.
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    public void setRedpacketCount(int count){
        if(iconIds==null||iconIds.length==0){
            return;
        }
        for (int i = 0; i < count; i++) {
            int type = 0;
            // A fresh decode is made for each packet, because each RedPacket recycles the bitmap
            // it is given.
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), iconIds[type]);
            RedPacket redPacket=new RedPacket(getContext(),decodeResource,speed,maxSize,minSize,viewWidth);
            packets.add(redPacket);
        }
    }

    public void pauseAnimation(){
        // Behaves the same as stopAnimation. Packets keep their positions, so resumeAnimation
        // continues from where they are.
        animator.cancel();
    }

    public void resumeAnimation(){
        // Same reset as in startAnimation; without it, packets would jump by the whole paused time
        // on the first frame.
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    private void clearPackets(){
        for (RedPacket packet:packets){
            packet.recycleBitmap();
        }
        packets.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < packets.size(); i++) {
            RedPacket packet = packets.get(i);
            Matrix matrix=new Matrix();
            // Moves the centre to the origin, rotates, then places the bitmap at x, y, so the coin
            // spins about its own centre.
            matrix.setTranslate(-packet.width/2,-packet.height/2);
            matrix.postRotate(packet.rotation);
            matrix.postTranslate(packet.width/2+packet.x,packet.height/2+packet.y);

            canvas.drawBitmap(packet.bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                RedPacket redPacket = findPacketAt(event.getX(), event.getY());
                if(redPacket!=null){
                    redPacket.y=0-redPacket.height;
                    redPacket.active=redPacket.rollSuccess();
                    if(clickListener!=null){
                        clickListener.onRedPacketClick(redPacket);
                    }
                }
                break;
        }
        // Consumes every event, so the rest of the gesture also comes here and nothing passes to
        // views beneath.
        return true;
    }

    private RedPacket findPacketAt(float x,float y){
        RedPacket redPacket=null;
        // Searches from the end, so the packet drawn last, which is on top, wins when packets
        // overlap.
        for (int i = packets.size()-1; i >=0; i--) {
            if(packets.get(i).containsPoint(x,y)){
                redPacket=packets.get(i);
                break;
            }
        }
        return redPacket;
    }

    public void setOnRedPacketClickListener(RedPacketClickListener clickListener){
        this.clickListener=clickListener;
    }

    public interface RedPacketClickListener{
        void onRedPacketClick(RedPacket redPacket);
    }
}
