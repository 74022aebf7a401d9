package com.mivorio.dev260045.app248543;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    private static final int MIN_CAPACITY = 4;
    private static final String TAG = "CharRingBuffer";
    final char[] buffer;
    int head;
    int mask;
    int size;

    public CharRingBuffer(int minSize) {
        int initialSize;
        if (minSize >= MIN_CAPACITY) {
            // Round up to the next power of two so the mask can wrap indices
            int n = minSize - 1;
            n |= n >>> 1;
            n |= n >>> 2;
            n |= n >>> 4;
            n |= n >>> 8;
            initialSize = (n | (n >>> 16)) + 1;
        } else {
            initialSize = MIN_CAPACITY;
        }
        this.buffer = new char[initialSize];
        this.mask = this.buffer.length - 1;
    }

    public final int remaining() {
        return this.buffer.length - this.size;
    }

    public final void addFirst(char e) {
        this.head = (this.head - 1) & this.mask;
        this.buffer[this.head] = e;
        if (this.size != this.buffer.length) {
            this.size++;
        }
    }

    public final boolean endsWith(CharSequence str) {
        if (this.size < str.length()) {
            return false;
        }
        int iter = this.size - str.length();
        int len = str.length();
        int start = this.head + iter;
        for (int i = 0; i < len; i++) {
            if (this.buffer[this.mask & (start + i)] != str.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public final boolean endsWith(char[] characters) {
        if (this.size < characters.length) {
            return false;
        }
        int iter = this.size - characters.length;
        int len = characters.length;
        int start = this.head + iter;
        for (int i = 0; i < len; i++) {
            if (this.buffer[this.mask & (start + i)] != characters[i]) {
                return false;
            }
        }
        return true;
    }

    public final char removeFirst() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        char result = this.buffer[this.head];
        this.head = (this.head + 1) & this.mask;
        this.size--;
        return result;
    }

    public final boolean addLast(char c) {
        this.buffer[((this.head + this.size) & this.mask)] = c;
        if (this.size == this.buffer.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.size++;
        }
        return true;
    }

    public final char peekFirst() {
        return this.size == 0 ? '\u0000' : this.buffer[this.head];
    }

    public final char peekLast() {
        return this.size == 0 ? '\u0000' : this.buffer[((this.head + this.size) - 1) & this.mask];
    }

    @Override
    public final String toString() {
        char[] characters = new char[this.size];
        if (this.size > 0) {
            int tail = (this.head + this.size) & this.mask;
            if (this.head < tail) {
                System.arraycopy(this.buffer, this.head, characters, 0, this.size);
            } else if (this.head == 0) {
                System.arraycopy(this.buffer, 0, characters, 0, this.size);
            } else if (this.head >= tail) {
                int leftLen = this.buffer.length - this.head;
                System.arraycopy(this.buffer, this.head, characters, 0, leftLen);
                System.arraycopy(this.buffer, 0, characters, leftLen, tail);
            }
        }
        return new String(characters);
    }
}
