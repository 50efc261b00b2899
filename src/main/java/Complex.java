/**
 * Mutable complex number with double real and imaginary parts. The equal* methods overwrite this
 * object with a result (x.equalAdd(a, b) sets x to a+b) and the *Equal methods update it in place,
 * while add, minus and mult return a new object and leave both operands unchanged. multEqual works
 * out both parts in temporaries before assigning, so its argument may be this. The two-operand
 * equalMult rejects this as an operand, because it overwrites re before working out im from c1.re
 * and c2.re. Example: (1+2i)(3+4i) has re 1·3−2·4 = −5 and im 1·4+2·3 = 10.
 */
public class Complex
{
	public Complex (Complex c) {
		re = c.re;
		im = c.im;
	}

	public Complex (double re, double im) {
		this.re = re;
		this.im = im;
	}

	public Complex (double re) {
		this(re, 0.0);
	}

	public Complex() {
		this(0.0, 0.0);
	}
	
	public final String toString() {
		return "" + re + " + " + im + "i";
	}

	public final double magnitude() {
		return Math.sqrt(re*re + im*im);
	}

	public final void conjugate() {
		im = -im;
	}

	public final void setReal(double re) {
		this.re = re;
	}

	public final double getReal() {
		return this.re;
	}

	public final void setImaginary(double im) {
		this.im = im;
	}

	public final double getImaginary() {
		return this.im;
	}

	public final void set(double re, double im) {
		this.re = re;
		this.im = im;
	}


	public final void equal(Complex c) {
		re = c.re;
		im = c.im;
	}
	

	public final void equalAdd(Complex c1, Complex c2) {
		re = c1.re + c2.re;
		im = c1.im + c2.im;
	}

	public final void equalSub (Complex c1, Complex c2) {
		re = c1.re - c2.re;
		im = c1.im - c2.im;
	}

	public final void equalMult (Complex c1, Complex c2) {
		if (this == c1 || this == c2) 
			throw new RuntimeException("'this' can not be one of the arguments for Complex.equalMult");

		re = c1.re*c2.re - c1.im*c2.im;
		im = c1.re*c2.im + c1.im*c2.re;
	}

	public final void equalMult(double d, Complex c) {
		re = d * c.re;
		im = d * c.im;
	}

	public final void plusEqual(Complex c) {
		re += c.re;
		im += c.im;
	}

	public final void minusEqual(Complex c) {
		re -= c.re;
		im -= c.im;
	}

	public final void multEqual(Complex c) {
		double newIm = re*c.im + im*c.re;
		double newRe = re*c.re - im*c.im;
	
		re = newRe;
		im = newIm;
	}

	public final Complex add (Complex c) {
		
		Complex c1 = new Complex(this);
		c1.plusEqual(c);

		return c1;
	}

	public final Complex minus (Complex c) {
		Complex c1 = new Complex(this);
		c1.minusEqual(c);
		
		return c1;
	}

	public final Complex mult(Complex c) {	

		Complex c1 = new Complex(this);
		c1.multEqual(c);
		return c1;
	}

	public void scale(double scale) {
		re *= scale;
		im *= scale;
	} 
	
	private double re;
	private double im;

}
