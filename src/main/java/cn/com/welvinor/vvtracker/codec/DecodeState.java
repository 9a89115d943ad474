package cn.com.welvinor.vvtracker.codec;

/**
 * Output state of a {@link BaseCodec}: the growable buffer, the write position in it and the
 * codec's pending modulus.
 */
public class DecodeState {
    byte[] buffer;
    int pos;
    int mod;
}
