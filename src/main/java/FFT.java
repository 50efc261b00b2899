class FFT {

    public FFT() {
    }

    /**
     * Compute the FFT of an array of Complex's.  The result is in the same array.
     * @param data An array of Complex's with an exponent of two length.
     * @param logN the log base 2 of the length of data .
     * Not for open consumption, assumes data.length matches the exponent of logN exactly.
     */
    public static void inlineFFT(Complex[] data, int logN) {
        // Length must be exactly 2^logN, for example 16 elements for logN 4. Any other length
        // throws before the array is touched.
        int length = data.length;
        if(length != 1<<logN)
            throw new RuntimeException("length of x must be 2^m");

        // Bit-reversal ordering must come first, because the butterflies below assume the input is
        // already permuted so the output comes out in natural order.
        permuteInput(data, logN);

        // Scratch values are allocated once and reused in every butterfly to avoid per-element
        // allocation.
        Complex twiddle = new Complex();
        Complex w = new Complex();
        Complex t = new Complex();
        int step;

        /**
        * Number of iterations: log2 length.
        */
        for(int size=0 ; size<logN ; size++) {

            // Butterfly half-span for this stage: 1, 2, 4, ... up to length/2.
            step = 1<<size;

            /**
             * Build the "twiddle factor".
             */
            twiddle.set( Math.cos(Math.PI / (double)(step)), Math.sin(Math.PI/(double)(step)) );

            /**
             * Reset w to 1.
             */
            w.set(1,0);

            /**
             * Number of iterations: step.
             */
            for(int a=0 ; a<step ;a++) {

                // Stride is twice the half-span, so each pair (b, b+step) is visited exactly once
                // per stage.
                for(int b=a ; b < length; b += (step<<1)) {

                    // The order matters: data[b+step] is overwritten using the old data[b], and
                    // only then is data[b] updated, so t must hold the product first.
                    t.equalMult(w, data[b+step]);               // t = w * x[b+step]
                    data[b+step].equalSub(data[b], t);          // x[b+step] = x[b] - t
                    data[b].plusEqual(t);                       // x[b] += t

                }

                /**
                 * Build w(n+1) from w(n).
                 */
                w.multEqual(twiddle);

            }
        }
    }

    /**
     * Reorders data in place into the input order the butterflies need, by repeatedly splitting
     * each block into even- and odd-indexed halves. It expects data.length == 2^logN and leaves
     * the array unchanged when logN <= 1.
     */
    public static void permuteInput(Complex[] data, int logN) {
        Complex src[] = data;
        Complex dst[] = new Complex[src.length];
        Complex tmp[];

        /**
         * Permute the input array.
         */
        for(int s = 0; s < logN-1; s++) {

            // At pass s there are 2^s blocks of 2^(logN-s) elements. With logN 4 and s 0 there is
            // one block of 16, with runs of 8.
            int numBlock = 1<<(s);          // number of blocks
            int sizeBlock = 1<<(logN-s);    // size of each block
            int sizeRun = 1<<(logN-s-1);    // number of elements to copy from each block per run xfer
            int paste = 0;

            // loop through every block
            for( int b = 0; b < numBlock; b++) {
                int cpyStart = b * sizeBlock;       // copy start = block number * block size
                int cpyEnd = cpyStart + sizeRun;    // copy end = copy start + size run
                // copy every element from the block
                for(int c = cpyStart; c < cpyEnd; c++) {

                    // copy even indexed elements
                    dst[c] = src[paste++];
                    // copy odd indexed elements
                    dst[c + sizeRun] = src[paste++];
                }
            }
            // Swapping lets the next pass read this pass's output without another allocation.
            // After an odd number of passes src is the scratch array, so the copy back below is
            // required.
            tmp = src;
            src = dst;
            dst = tmp;
        }
        // Element references are copied back into the caller's array, since src may be the scratch
        // buffer.
        for(int c = 0; c < src.length; c++) {
            data[c] = src[c];
        }
    }

    public static void main( String args[] ) {
        System.out.println("FFT test");

        // set this to the log(base2) of the sample size you want to use.
        int power = 4;

        // sample size (2^power, aka: 1<<power )
        Complex data[] = new Complex[1<<power];


        // initialize data
        for(int i = 0; i < data.length; i++)
            data[i] = new Complex();

        // The step is length/2, so only indices 0 and length/2 are set to 1.
        for(int i = 0; i < data.length; i += data.length/2)
            data[i].setReal(1);


        System.out.println("Input:");
        for(int i = 0; i < data.length; i++)
            System.out.println("  "+i+" : "+data[i].toString());

        // run the fft
        inlineFFT(data, power);

        System.out.println("Results:");
        for(int i = 0; i < data.length; i++)
            System.out.println("  "+i+" : "+data[i].toString());
    }

}
