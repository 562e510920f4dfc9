package com.jaltatia.media.common;

/**
 * Changes the playing speed of 16-bit little-endian PCM without changing its pitch, by
 * overlap-add of Hann-windowed blocks: blocks are read from the input every hop * speed samples
 * and written every hop samples. At speed 1 samples pass through unchanged. Write with
 * writeBytesToStream, read with readBytesFromStream; flushStream turns the input still held into
 * output.
 */
public class Sonic {

    private final int mNumChannels;
    private final int mBlock;
    private final int mHop;
    private final float[] mWindow;
    private float mSpeed = 1.0f;

    private short[] mInput = new short[0];
    private int mInputFrames;
    private double mInputPos;
    private float[] mOverlap;
    private short[] mOutput = new short[0];
    private int mOutputFrames;

    public Sonic(int sampleRate, int numChannels) {
        mNumChannels = Math.max(1, numChannels);
        // 20 ms blocks (at least 64 frames), half overlapping.
        int block = Math.max(64, sampleRate / 50);
        mBlock = block - (block % 2);
        mHop = mBlock / 2;
        mWindow = new float[mBlock];
        for (int i = 0; i < mBlock; i++) {
            mWindow[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / mBlock));
        }
        mOverlap = new float[mHop * mNumChannels];
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** Samples ready to be read, counted over all channels (bytes = samples * 2). */
    public int samplesAvailable() {
        return mOutputFrames * mNumChannels;
    }

    public void writeBytesToStream(byte[] bytes, int numBytes) {
        int frames = numBytes / (2 * mNumChannels);
        ensureInput(mInputFrames + frames);
        int base = mInputFrames * mNumChannels;
        for (int i = 0; i < frames * mNumChannels; i++) {
            mInput[base + i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        mInputFrames += frames;
        process(false);
    }

    /** Copies at most maxBytes of output into bytes; returns the number of bytes copied. */
    public int readBytesFromStream(byte[] bytes, int maxBytes) {
        int frames = Math.min(mOutputFrames, maxBytes / (2 * mNumChannels));
        int samples = frames * mNumChannels;
        for (int i = 0; i < samples; i++) {
            short s = mOutput[i];
            bytes[2 * i] = (byte) (s & 0xff);
            bytes[2 * i + 1] = (byte) ((s >> 8) & 0xff);
        }
        System.arraycopy(mOutput, samples, mOutput, 0, (mOutputFrames - frames) * mNumChannels);
        mOutputFrames -= frames;
        return samples * 2;
    }

    /** Processes all input held, padding the last block with silence. */
    public void flushStream() {
        process(true);
        appendOverlapIfAny();
        mInputFrames = 0;
        mInputPos = 0;
    }

    private void process(boolean flush) {
        if (Math.abs(mSpeed - 1.0f) < 0.001f) {
            // Pass-through: the overlap left from earlier blocks goes out first.
            appendOverlapIfAny();
            appendOutput(mInput, 0, mInputFrames);
            mInputFrames = 0;
            mInputPos = 0;
            return;
        }
        int ch = mNumChannels;
        while (true) {
            int start = (int) mInputPos;
            if (start + mBlock > mInputFrames) {
                if (!flush || start >= mInputFrames) {
                    break;
                }
            }
            short[] out = new short[mHop * ch];
            for (int i = 0; i < mBlock; i++) {
                int src = start + i;
                for (int c = 0; c < ch; c++) {
                    float v = src < mInputFrames ? mInput[src * ch + c] * mWindow[i] : 0f;
                    if (i < mHop) {
                        float sum = mOverlap[i * ch + c] + v;
                        out[i * ch + c] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum)));
                    } else {
                        mOverlap[(i - mHop) * ch + c] = v;
                    }
                }
            }
            appendOutput(out, 0, mHop);
            mInputPos += mHop * mSpeed;
        }
        // Drops input that no later block will read.
        int consumed = Math.min((int) mInputPos, mInputFrames);
        System.arraycopy(mInput, consumed * ch, mInput, 0, (mInputFrames - consumed) * ch);
        mInputFrames -= consumed;
        mInputPos -= consumed;
    }

    private void appendOverlapIfAny() {
        boolean any = false;
        for (float v : mOverlap) {
            if (v != 0f) {
                any = true;
                break;
            }
        }
        if (any) {
            short[] out = new short[mOverlap.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = (short) Math.round(mOverlap[i]);
                mOverlap[i] = 0f;
            }
            appendOutput(out, 0, mHop);
        }
    }

    private void appendOutput(short[] src, int fromFrame, int frames) {
        int need = (mOutputFrames + frames) * mNumChannels;
        if (mOutput.length < need) {
            short[] n = new short[Math.max(need, mOutput.length * 2)];
            System.arraycopy(mOutput, 0, n, 0, mOutputFrames * mNumChannels);
            mOutput = n;
        }
        System.arraycopy(src, fromFrame * mNumChannels, mOutput, mOutputFrames * mNumChannels, frames * mNumChannels);
        mOutputFrames += frames;
    }

    private void ensureInput(int frames) {
        if (mInput.length < frames * mNumChannels) {
            short[] n = new short[Math.max(frames * mNumChannels, mInput.length * 2)];
            System.arraycopy(mInput, 0, n, 0, mInputFrames * mNumChannels);
            mInput = n;
        }
    }
}
