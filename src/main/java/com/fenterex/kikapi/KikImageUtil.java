/*
 * Turns images into JPEG data URL strings and makes resized copies of bitmaps, returning null
 * rather than throwing when the input is missing, unsupported or rejected. Each family of
 * overloads runs as a chain: a Drawable overload unwraps a BitmapDrawable and hands its Bitmap on,
 * and the URL chain goes further, compressing that Bitmap to bytes that the byte-array overload
 * encodes. No state is kept between calls.
 */
package com.fenterex.kikapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class KikImageUtil {
    public static String generateEncodedUrlForImage(Drawable drawable) {
        String imageDataString = null;
        
        // Only a BitmapDrawable exposes a Bitmap here, so any other Drawable type yields null
        // rather than being drawn into a new bitmap.
        if(drawable != null && drawable instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
          imageDataString = generateEncodedUrlForImage(bitmap);
        }
        
        return imageDataString;
    }
    
    public static String generateEncodedUrlForImage(Bitmap bitmap) {
        String encodedUrlString = null;
       
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 80 on the 0 to 100 scale; JPEG stores no alpha channel, so transparency in
            // the source is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bitMapData = baos.toByteArray();
            encodedUrlString = generateEncodedUrlForImage(bitMapData);
        }
        
        return encodedUrlString;
    }

   public static String generateEncodedUrlForImage(byte[] imageData) {
       String encodedUrlString = null;
      
       if (imageData != null) {
           try{
               // The prefix always says JPEG, even when the bytes passed in hold another format;
               // NO_WRAP leaves out line breaks, so the result stays a single unbroken URL string.
               encodedUrlString = "data:image/jpg;base64," + Base64.encodeToString(imageData, Base64.NO_WRAP);
           } catch (AssertionError e) {
               // Base64 lib can potentially unexpectedly throw an AssertionError...
               encodedUrlString = null;
           }
       }
       
       return encodedUrlString;
    }
    
    public static Bitmap generateScaledBitmap(Drawable drawable, int width, int height) {
        Bitmap scaledBitmap = null;
        
        if(drawable != null && drawable instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
          scaledBitmap = generateScaledBitmap(bitmap, width, height);
        }
        
        return scaledBitmap;
    }
    
    public static Bitmap generateScaledBitmap(final Bitmap bitmap, int width, int height) {
        Bitmap scaledBitmap = null;
        if (bitmap != null) {
            try {
                // The true flag asks for filtered scaling; a width or height of zero or less makes
                // this call throw, which is turned into null.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } catch(IllegalArgumentException e) {
                scaledBitmap = null;
            }

        }

        return scaledBitmap;
    }
    
    public static Bitmap generateScaledBitmap(final byte[] bitmapBytes, int width, int height) {
        Bitmap scaledBitmap = null;
        if (bitmapBytes != null) {
            try {
                // decodeByteArray returns null for bytes it cannot decode, and the Bitmap overload
                // then returns null as well.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length); 
                scaledBitmap = generateScaledBitmap(bitmap, width, height);
            } catch(ArrayIndexOutOfBoundsException e) {
                scaledBitmap = null;
            } catch(IllegalArgumentException e) {
                scaledBitmap = null;
            }

        }

        return scaledBitmap;
    }
}
