/*
 * Converts raw little-endian byte buffers into sample arrays: byte pairs become signed shorts or
 * scaled floats, and groups of four bytes become IEEE floats. Each method stands alone and none
 * share state.
 */
package com.t4a.guitartuner.tunerengine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverters {


    /**
     * Reads length 16-bit samples starting at byteArray[offset], writes them into floats from
     * floatOffset, and returns the same floats array it was given.
     */
    public static float[] byteArrayToFloatArray(byte[] byteArray, int offset, float[] floats, int floatOffset, int length) {

        int count=0;
        for (int ix=offset; ix<offset+2*length; ix+=2) {

            // The low byte is masked so it is not sign-extended, while the high byte keeps its
            // sign: bytes 0xFF,0xFF give -1, and 0x00,0x40 give 16384, which scales to about 0.5.
            float val = ((float) (byteArray[ix] & 0xFF | byteArray[ix + 1] << 8)) * 3.051851e-05F;
            floats[floatOffset+count++] = val;
        }

        return floats;
    }

    public static float[] byteArrayToFloatArray(byte[] byteArray) {
        final float[] floats = new float[byteArray.length/2];
        int count=0;

        // An odd trailing byte is ignored, because the loop stops after length/2 samples.
        for (int ix = 0; count < floats.length; ix += 2) {
            float val = ((float) (byteArray[ix] & 0xFF | byteArray[ix + 1] << 8)) * 3.051851e-05F;
            floats[count++] = val;
        }
        return floats;
    }

    public static short[] byteArrayToShortArray(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static float[] byteArrayToFloatArray2(byte[] byteArray) throws IllegalArgumentException {

        if (byteArray.length % Float.BYTES != 0) {
            throw new IllegalArgumentException("Length of byteArray is not evenly divisible by " + Float.BYTES + ", which is the number of bytes in one float.");
        }
        float[] floats = new float[byteArray.length / Float.BYTES];
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(floats);
        return floats;
    }

    public static float[] byteArrayToFloatArray3(byte[] byteArray) throws IllegalArgumentException {

        float[] floatarray = new float[byteArray.length / 2];
        short[] shortarray = new short[byteArray.length / 2];


        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortarray);
        for(int i = 0; i< shortarray.length; i++) {
            floatarray[i] = ((float)shortarray[i])/(float)Short.MAX_VALUE;
        }

        return floatarray;
    }

}
