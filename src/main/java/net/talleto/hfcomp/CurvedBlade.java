/*
 * Builds a grass blade mesh that rises along a curve whose direction turns from a start slope to
 * an end slope. A raised or sunken centre ridge runs between two narrowing edges. getMesh samples
 * the curve through calculateCurve and joins the samples into triangles. It then stretches y and z
 * so the length measured by curveLength equals the requested length.
 */
package net.talleto.hfcomp;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

class CurvedBlade
{
	/**
	 * Steps from base to top; each loop pass in getMesh uses two of them, and an odd count ends
	 * with one extra pair of triangles.
	 */
	private int segments;
	// size along the center line
	private double length;
	// width of the bottom
	private double widthStart;
	// width of the top
	private double widthEnd;
	// depth on the center line, might be negative
	private double depth;
	// slope of the blade (0: vertical, 90: horizontal)
	private double startSlope;
	private double endSlope;
	// divides the horizontal part of the slope vectors
	private double hPostScale;
	// tightness of the blade
	private double tightness;
	
	protected CurvedBlade()
	{		
	}
	
	public CurvedBlade(int segments, double length, double widthStart, double widthEnd, double depth, double slopeStart, double slopeEnd, double hPostScale, double tightness)
	{
		this.segments = segments;
		this.length = length;
		this.widthStart = widthStart;
		this.widthEnd = widthEnd;
		this.depth = depth;
		this.startSlope = slopeStart;
		this.endSlope = slopeEnd;
		this.hPostScale = hPostScale;
		this.tightness = tightness;
	}
	
	protected Mesh2 getMesh()
	{
		Mesh2 rtn = new Mesh2();
		Point3d right = new Point3d(widthStart, 0, 0);
		Point3d left = new Point3d(-widthStart, 0, 0);
		Point3d tip = new Point3d(0,0,depth);
		
		double top = 10000. * Math.random(); 
		// A slope of 0 points straight up and 45 gives equal y and z; the unscaled copy keeps the
		// direction before hPostScale divides x and z, for the length measurement.
		Vector3d start = new Vector3d(0, 1, Math.tan(Math.toRadians(startSlope)));
		start.normalize();
		start.scale(length);
		Vector3d startUnscaled = new Vector3d(start);
		start.x /= hPostScale;
		start.z /= hPostScale;
		Vector3d end = new Vector3d(0, 1, Math.tan(Math.toRadians(endSlope)));
		end.normalize();
		end.scale(length);
		Vector3d endUnscaled = new Vector3d(end);
		end.x /= hPostScale;
		end.z /= hPostScale;
		double power = getPower(start, end, tightness);
		Point3d oldRight = right;
		Point3d oldLeft = left;
		Point3d oldTip = tip;
		Point2d uvPem = new Point2d(0 + top,0);
		Point2d uvBus = new Point2d(1 + top,0); 
		Point2d uvTep = new Point2d(0.5 + top,0);
		// seg runs 1, 3, 5 and so on; edges are sampled at seg/segments and the ridge at (seg +
		// 1)/segments, so segments 5 runs seg 1 and 3 and leaves the last step to the block below.
		for (int seg = 1 ; seg < 2 * (segments/2) ; seg+=2)
		{
			right = new Point3d(widthStart * (1 - (double)seg / segments) + widthEnd * seg / segments,0,0);
			left = new Point3d(-widthStart * (1 - (double)seg / segments) - widthEnd * seg / segments,0,0);			
			Point3d nextTip = new Point3d(0,0, depth * (1 - (double)seg / segments));
			Point2d pem = new Point2d(0 + top,(double)seg/segments);
			Point2d bus = new Point2d(1 + top, (double)seg/segments);
			
			Point3d nextRight = calculateCurve(right, start, end, (double)seg/segments,power);
			// Scaling x by 1 - t draws the edges in toward the centre line as t grows.
			nextRight.x *= (1 - (double)seg / segments);
			Point3d nextLeft = calculateCurve(left, start, end, (double)seg/segments, power);
			nextLeft.x *= (1 - (double)seg / segments);
			
			// Four triangles per pass: one from each old edge and the old ridge to the new edge,
			// then two joining the old ridge, each new edge and the new ridge.
			Triangle t = new Triangle(oldRight,oldTip,nextRight);
			t.setUV1(uvPem);
			t.setUV2(uvTep);
			t.setUV3(pem);
			rtn.addTriangle(t);
			
			t = new Triangle(oldLeft,oldTip,nextLeft);
			t.setUV1(uvBus);
			t.setUV2(uvTep);
			t.setUV3(bus);
			rtn.addTriangle(t);
			
			Point2d nextTep = new Point2d(0.5 + top,((double)seg + 1)/segments);
			nextTip = calculateCurve(nextTip, start, end, ((double)seg + 1)/segments,power);
			
			t = new Triangle(oldTip,nextRight,nextTip);
			t.setUV1(uvTep);
			t.setUV2(pem);
			t.setUV3(nextTep);
			rtn.addTriangle(t);
			
			t = new Triangle(oldTip,nextLeft,nextTip);
			t.setUV1(uvTep);
			t.setUV2(bus);
			t.setUV3(nextTep);
			rtn.addTriangle(t);
			
			oldRight = nextRight;
			oldLeft = nextLeft;
			oldTip = nextTip;
			uvPem = pem;
			uvBus = bus;
			uvTep = nextTep;
		}
		// odd segment count: one last pair of triangles up to the top
		if (segments % 2 == 1)
		{
			Point2d pem = new Point2d(0 + top,1);
			// With segments 1 the loop never runs and this pair joins the base straight to the
			// top.
			Point3d tep = calculateCurve(right, start, end, 1,power);
			tep.x = 0; // narrowed to zero at the top, as the loop narrows its edges
			
			Triangle t = new Triangle(oldRight,oldTip,tep);
			t.setUV1(uvPem);
			t.setUV2(uvTep);
			t.setUV3(pem);
			rtn.addTriangle(t);
			
			Point2d bus = new Point2d(1 + top, 1);
			Point3d nextLeft = calculateCurve(left, start, end, 1,power);
			nextLeft.x = 0;
			
			t = new Triangle(oldLeft,oldTip,nextLeft);
			t.setUV1(uvBus);
			t.setUV2(uvTep);
			t.setUV3(bus);
			rtn.addTriangle(t);
		}
		
		// Only y and z are stretched, so the width is kept while the curve reaches the requested
		// length.
		double scale = length / curveLength(startUnscaled, endUnscaled, power);
		Transform3D tr = new Transform3D();
		tr.setScale(new Vector3d(1,scale,scale));
		rtn.applyTransform(tr);
		rtn.calculateNormals();
		return rtn;
	}
	
	protected Point3d calculateCurve(Point3d starter, Vector3d start, Vector3d end, double i, double power)
	{
		Vector3d endU = new Vector3d(end);
		endU.sub(start);
		// The curve's tangent is start + (end - start)·i^(1/power), so it leaves along start and
		// arrives along end, turning earlier for a larger power; with power 1 and i 0.5 the end
		// term is scaled by 0.25 / 2 = 0.125.
		endU.scale(Math.pow(i,1 + 1d/power) / (1 + 1d /power));
		endU.add(starter);
		Point3d rtn = new Point3d(start);
		rtn.scale(i);
		rtn.add(endU);
		return rtn;
	}
	
	private double curveLength(Vector3d start,Vector3d end, double power)
	{
		double rtn = 0;
		Point3d starter = new Point3d(0,0,0);
		Point3d last = starter;
		// Sums chords between samples 0.05 apart, then the last chord up to i = 1.
		for (double i = 0.05d ; i < 1 ; i+=0.05d)
		{
			Point3d newPoint = calculateCurve(starter,start,end,i, power);
			rtn += newPoint.distance(last);
			last = newPoint;
		}
		rtn += calculateCurve(starter,start,end,1, power).distance(last);
		return rtn;
	}
	
	private double getPower(Vector3d start, Vector3d end, double tight)
	{
		// Tightness 0 gives power 1.01 or 0.57; with tightness 1 and start.z above end.z it is
		// about 5.4 or 0.16, chosen by a coin toss.
		if (start.z > end.z)
		{
			if (Math.random() > 0.5)
				return (1.01d) * Math.pow(5.346534653465347d, tight);
			return (1.01d) * Math.pow(0.15841584158415842d, tight);
		}
		if (Math.random() > 0.5)
			return (0.57d) * Math.pow(3.1683168316831685d, tight);
		return (0.57d) * Math.pow(0.10891089108910891d, tight);
	}			
}
