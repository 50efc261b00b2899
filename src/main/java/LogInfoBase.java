/*
 * Holds one logging row's settings (name, property, offset, scale, line colour) and hands out line
 * colours from a static eight-slot palette shared by all instances. The constructor claims the
 * first free slot through nextColorIndex, and releaseColor or finalize give it back through
 * returnColorIndex. Subclasses supply the property-name mapping and clone.
 */
import java.awt.Color;

/** This is a base class for logging informations. */
public abstract class LogInfoBase implements Cloneable
{
	/** name */
	public String name_ = "";

	/** prop name */
	public String prop_ = "";

	/** offset */
	public double offset_ = 0.0;

	/** line color */
	public Color lineColor_;

	/** scale */
	public double scale_ = 1.0;

	/** default color index */
	public int defaultColorIdx_;

	public abstract String getRequestPropName(String propName);
	public abstract String getAppletPropName(String reqPropName);
	public boolean matchesRequestProperty(String reqPropName)
	{
		String appProp = getAppletPropName(reqPropName);
		if (appProp != null && appProp.equals(prop_)) {
			return true;
		} else {
			return false;
		}
	}

	protected static Color[] defaultColor = {
		Color.yellow,
		Color.red,
		Color.green,
		Color.cyan,
		Color.magenta,
		Color.blue,
		Color.pink,
		Color.orange
	};
	protected static boolean[] colorInUse = {
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false
	};

	public abstract Object clone();

	/**
	 * When all eight slots are taken, nextColorIndex returns -1 and the line falls back to yellow;
	 * a later release of -1 is ignored by returnColorIndex.
	 */
	LogInfoBase() {
		defaultColorIdx_ = nextColorIndex();
		if ((0 <= defaultColorIdx_) && (defaultColor.length > defaultColorIdx_)) {
			lineColor_ = defaultColor[defaultColorIdx_];
		} else {
			lineColor_ = Color.yellow;
		}
	}

	protected void finalize() { returnColorIndex(defaultColorIdx_); }

	public void releaseColor() {
		returnColorIndex(defaultColorIdx_);
		// Marking -1 keeps finalize from freeing the slot a second time after another instance may
		// have claimed it.
		defaultColorIdx_ = -1;
	}
	/**
	 * Copies name, property, scale and offset only; line colour and colour slot stay those of the
	 * target.
	 */
	protected void duplicateBaseMembers(LogInfoBase b)
	{
		b.name_ = name_;
		b.prop_ = prop_;
		b.scale_ = scale_;
		b.offset_ = offset_;
	}
	protected static int nextColorIndex() {
		int ret = -1;
		for (int i = 0; i < colorInUse.length; i++) {
			if (!colorInUse[i]) {
				ret = i;
				colorInUse[i] = true;
				break;
			}
		}
		return ret;
	}
	protected static void returnColorIndex(int i) {
		if ((0 <= i) && (i < colorInUse.length)) {
			colorInUse[i] = false;
		}
	}
}
