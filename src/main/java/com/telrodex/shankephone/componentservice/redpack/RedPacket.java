/*
 * One falling coin in the rain. The constructor scales the given bitmap and picks a random start
 * column just above the top edge, a fall speed, a tilt and a spin rate. It also rolls whether the
 * coin is a winner. The owning view moves the coin by writing x, y and rotation directly,
 * hit-tests it with containsPoint, and re-rolls active whenever the coin is sent back to the top.
 */
package com.telrodex.shankephone.componentservice.redpack;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * Description   : 红包雨红包
 */
public class RedPacket {
    private static final String TAG = "RedPacket";
    //红包类型
    public int index;
    //红包的宽
    public int width;
    //红包的高
    public int height;
    //红包的图片
    public Bitmap bitmap;
    //红包的位置
    public float x,y;
    //红包的下落速度
    public float speed;
    //红包的角度
    public float rotation;
    //红包的旋转速度
    public float rotationSpeed;
    //领取中标的几率
    private int successChance=57;
    //是否中标
    public boolean active;

    public RedPacket(Context context, Bitmap srcBitmap, int speedLevel, float maxScale, float minScale,int screenWidth) {
        double scaleValue = Math.random();
        // A random value outside [minScale, maxScale] falls back to maxScale. With 0.5 and 1.2, a
        // draw of 0.3 yields 1.2.
        if(scaleValue<minScale||scaleValue>maxScale){
            scaleValue=maxScale;
        }
        width= (int) (scaleValue*srcBitmap.getWidth());
        height=(int)(width*srcBitmap.getHeight()/srcBitmap.getWidth());
        int wid = screenWidth;
        if(wid==0){
            wid=context.getResources().getDisplayMetrics().widthPixels;
        }
        bitmap=Bitmap.createScaledBitmap(srcBitmap,width,height,true);
        // The source bitmap is consumed here, so every packet needs its own decoded copy.
        srcBitmap.recycle();
        srcBitmap=null;
        int num = new Random().nextInt(wid)-width;
        x= num<=0?0:num;
        y=-height;
        // With speedLevel 3 this gives 300 to 600 pixels per second, because the view multiplies
        // speed by elapsed seconds.
        speed=(float)(Math.random()*300+speedLevel*100);
        rotation=(float)Math.random()*180-90;
        rotationSpeed=(float)Math.random()*90-45;
        active=rollSuccess();
    }

    /**
     * 用来判断手指点的坐标是否落在该红包的范围里
     * @param touchX
     * @param touchY
     * @return
     */
    public boolean containsPoint(float touchX,float touchY){
        //判断手指点的坐标是否落在该红包周围50像素的范围里
        float sx = 50;
        // The hit box ignores rotation and adds a 50 px margin on each side.
        return touchX > x - sx && touchX < x + width + sx
                && touchY > y - sx && touchY < y + height + sx;
    }

    /**
     * 判断是否中标
     * @return
     */
    public boolean rollSuccess(){
        // value runs from 0 to 99 and passes when it is at most 57, so 58 of 100 outcomes win.
        int value=(int)(Math.random()*100);
        return value<=successChance;
    }

    public void recycleBitmap(){
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
