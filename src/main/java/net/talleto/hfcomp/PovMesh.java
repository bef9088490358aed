/*
 * Collects triangles into a POV-Ray mesh2 description: vertices shared by several faces are stored
 * once, faces hold vertex indices, and optional uvs and per-vertex normals sit alongside.
 * Triangles or whole meshes are appended, and the mesh can be transformed in place. Because
 * addTriangle marks normals stale, computeNormals must run after the last addition for toPovString
 * to write a normal_vectors block.
 */
package net.talleto.hfcomp;

import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3i;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * stores a Pov-Ray mesh2{}
 *
 */
public final class PovMesh {
    private Vector vertices;
    private Vector uvs;
    private Vector faces;
    private Vector normals;
	/**
	 * True when normals holds one vector per vertex; addTriangle and merging a stale mesh set it
	 * false, and only computeNormals sets it true again.
	 */
	private boolean normalsValid =true;
    
    public PovMesh() {
        vertices = new Vector();
        faces = new Vector();
        uvs = new Vector();
        normals = new Vector();
    }
    
    /**
     * @return number of vertex in the mesh
     */
    public final int vertexCount() {
        return vertices.size();
    }
    
    /**
     * add a triangle to this mesh
     */
    public final void addTriangle(Triangle t) {
        // Vertices are matched by value through equals, so a corner shared by several triangles
        // gets one index. A uv is stored only with a newly added vertex of an initialized
        // triangle, so uvs line up with vertices by index when every triangle is initialized.
        if (!vertices.contains(t.getVertexA())) {
            vertices.add(t.getVertexA());
            if (t.isInitialized()) {
                uvs.add(t.getProjectionA());
            }
        }
        if (!vertices.contains(t.getVertexB())) {
            vertices.add(t.getVertexB());
            if (t.isInitialized()) {
                uvs.add(t.getProjectionB());
            }
        }
        if (!vertices.contains(t.getVertexC())) {
            vertices.add(t.getVertexC());
            if (t.isInitialized()) {
                uvs.add(t.getProjectionC());
            }
        }
        // indexOf returns the first equal vertex, the same one the contains checks matched, so a
        // repeated corner reuses its index.
        faces.add(new Point3i(vertices.indexOf(t.getVertexA()),vertices.indexOf(t.getVertexB()),vertices.indexOf(t.getVertexC())));
		normalsValid=false;
    }
    
    /**
     * duplicate another mesh into this one (normals are expected to be up-to-date)
     */
    public final void addMesh(PovMesh other) {
        // an offset is needed since new vertices are appended to mesh
        final int offset=vertices.size();
        
        // Example: with 10 vertices here, a face <0,1,2> of other becomes <10,11,12>. Vertices are
        // appended without matching and as the same objects, so a later transform of either mesh
        // also moves the other's points.
        for (int i=0;i<other.vertices.size();i++) {
            vertices.add(other.vertices.elementAt(i));
        }
        
        for (int i=0;i<other.faces.size();i++) {
            Point3i tmp=(Point3i)other.faces.elementAt(i);
            faces.add(new Point3i(tmp.x+offset,tmp.y+offset,tmp.z+offset));
        }
        for (int i=0;i<other.uvs.size();i++) {
            uvs.add(other.uvs.elementAt(i));
        }
		// Normals are copied only when both meshes hold valid ones; otherwise this mesh needs
		// computeNormals before its normals are written.
		if (!other.normalsValid) normalsValid=false;
		if (normalsValid) {
			for (int i=0;i<other.normals.size();i++) {
				normals.add(other.normals.elementAt(i));
			}
		}
    }
    
    /**
     * transforms the mesh according to t3d transformation
     */
    public final void transform(Transform3D t3d) {
        // Transform3D.transform changes each point in place; normals use the vector form, which
        // skips translation.
        for (int i=0;i<vertices.size();i++) {
            t3d.transform( (Point3d)vertices.elementAt(i) );
        }
        for (int i=0;i<normals.size();i++) {
            t3d.transform( (Vector3d)normals.elementAt(i) );
        }
    }
    
    /**
     * generate smooth normals
     */
    public final void computeNormals() {
		Vector3d lastNormal = null;
		normals.clear(); // the new normals replace any held before, one per vertex
        for (int i=0; i<vertices.size();i++) {
			Vector3d normal=new Vector3d();
			// Scans every face for each vertex and sums the cross products of the faces touching
			// it. Each face normal is flipped to agree with the running sum, so opposite winding
			// orders do not cancel.
			for (int j=0;j<faces.size();j++) {
				Point3i triangle=(Point3i)faces.elementAt(j);
				if (triangle.x==i || triangle.y==i || triangle.z==i) {// triangle involves i-th vertex
					Vector3d vertexA=new Vector3d((Tuple3d)vertices.elementAt(triangle.x));
					Vector3d vertexB=new Vector3d((Tuple3d)vertices.elementAt(triangle.y));
					Vector3d vertexC=new Vector3d((Tuple3d)vertices.elementAt(triangle.z));
					vertexB.sub(vertexA);
					vertexC.sub(vertexA);
					Vector3d triangleNormal=new Vector3d();
					triangleNormal.cross(vertexB,vertexC);
					if (normal.dot(triangleNormal)<0)
						triangleNormal.scale(-1);
					normal.add(triangleNormal);
				}
			}
			normal.normalize();
			// Turns each normal to the side of the previous vertex's normal, keeping consecutive
			// normals on the same side of the surface.
			if (lastNormal!=null && normal.dot(lastNormal)<0)
				normal.scale(-1.0);
			normals.add(normal);
			
			lastNormal=normal;
        }
		normalsValid=true;
    }
    
    /**
     * returns a piece of PovRay source code to describe the mesh
     */
    public final StringBuffer toPovString() {
        Point3d p3d;
        Vector3d v3d;
        Point2d p2d;
        Point3i i3d;
        final StringBuffer returnString=new StringBuffer("mesh2 {\n");
        
        returnString.append("vertex_vectors {\n");
        returnString.append(vertices.size()+"\n");
        for (int i=0;i<vertices.size();i++) {
            p3d=(Point3d)vertices.elementAt(i);
            // Coordinates are written as float to shorten the text; uvs below keep double
            // precision.
            returnString.append("<"+(float)p3d.x+", "+(float)p3d.y+", "+(float)p3d.z+">\n");
        }
        returnString.append("}\n");
        
		if (normalsValid) {
			returnString.append("normal_vectors {\n");
			returnString.append(normals.size()+"\n");
			for (int i=0;i<normals.size();i++) {
				v3d=(Vector3d)normals.elementAt(i);
				returnString.append("<"+(float)v3d.x+", "+(float)v3d.y+", "+(float)v3d.z+">\n");
			}
			returnString.append("}\n");
		}
		
        if (uvs.size()>0) {
            returnString.append("uv_vectors {\n");
            returnString.append(uvs.size()+"\n");
            for (int i=0;i<uvs.size();i++) {
                p2d=(Point2d)uvs.elementAt(i);
                returnString.append("<"+p2d.x+", "+p2d.y+">\n");
            }
            returnString.append("}\n");
        }
        
        returnString.append("face_indices {\n");
        returnString.append(faces.size()+"\n");
        for (int i=0;i<faces.size();i++) {
            i3d=(Point3i)faces.elementAt(i);
            returnString.append("<"+i3d.x+", "+i3d.y+", "+i3d.z+">\n");
        }
        returnString.append("}\n");
        
        // end
        returnString.append("}\n");
        
        return returnString;
    }
	
	
}
