package net.talleto.hfcomp;

import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3i;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 *  This is a mesh implementation that uses pov second mesh model (mesh2)
 */
public class Mesh2 {
  
  /**
   * Index i in vertices, uv and normals refers to the same vertex. Facets hold zero-based indices
   * into vertices.
   */
  private Vector vertices; //list of Point3d
  private Vector uv; //list of Point2d
  private Vector facets; //list of Point3i
  private Vector normals; //list of Vector3d
  
  private boolean isNormalised = true;
  
  public Mesh2() {
    vertices = new Vector();
    facets = new Vector();
    uv = new Vector();
    normals = new Vector(); 
  } 
  
  public int getVerticesCount() {
    return vertices.size();
  }
  
  
  
  /**
   * Corners equal to an existing vertex reuse its index, so neighbouring triangles share vertices.
   * UVs are added only for new vertices, so uv stays aligned with vertices only when every
   * triangle has UVs.
   */
  public void addTriangle(Triangle t) {
    if (! vertices.contains(t.getP1())) {
      vertices.add(t.getP1());      
      if (t.hasUV()) uv.add(t.getUV1());
    }
    if (! vertices.contains(t.getP2())) {
      vertices.add(t.getP2());      
      if (t.hasUV()) uv.add(t.getUV2());
    }
    if (! vertices.contains(t.getP3())) {
      vertices.add(t.getP3());      
      if (t.hasUV()) uv.add(t.getUV3());
    }
    facets.add(new Point3i(vertices.indexOf(t.getP1()),vertices.indexOf(t.getP2()),vertices.indexOf(t.getP3())));
    
    isNormalised = false; //if you add a new facet things need to be recalculated
  }
  
  /**
   * Appends the other mesh's vertex objects themselves, so a later applyTransform on either mesh
   * moves both.
   */
  public void addMesh2 (Mesh2 mesh) {
    int offset = vertices.size();
    for (int i =0; i < mesh.vertices.size(); i++) {
      vertices.add(mesh.vertices.elementAt(i));
    }
    for (int i = 0; i < mesh.facets.size(); i++) {
      Point3i p = (Point3i) mesh.facets.elementAt(i);
      facets.add(new Point3i(p.x + offset, p.y + offset, p.z + offset)); //adds an offset because we just appended the vertices
    }
    for (int i =0; i < mesh.uv.size(); i++) {
      uv.add(mesh.uv.elementAt(i));
    }
    if (! mesh.isNormalised) isNormalised = false;
    // If either mesh lacks normals, none are merged, since the normal list would no longer match
    // the vertices.
    if (! isNormalised) return; //we don't even bother since we will need to recalculate normals
    
    for (int i =0; i < mesh.normals.size(); i++) {
      normals.add(mesh.normals.elementAt(i));
    }
  }
  
  /**
   * Transform3D transforms the points and normals in place. Normals are vectors, so a translation
   * leaves them unchanged.
   */
  public void applyTransform (Transform3D t) {
    for (int i = 0; i < vertices.size(); i++) {
      Point3d point = (Point3d) vertices.elementAt(i);
      t.transform(point);
    }
    
    for (int i = 0; i < normals.size(); i++) {
      Vector3d v = (Vector3d) normals.elementAt(i);
      t.transform(v);
    }
  }
  /**
   * For each vertex the cross products of its facets are summed, which weights them by facet area.
   * Each one is flipped to agree with the running sum. The cost is vertices times facets.
   */
  public void calculateNormals() {
    // each vertex normal is flipped if needed to face the same way as the previous one
    Vector3d lastVector = null;
    normals.clear(); // the new normals replace any held before, one per vertex
    for (int i = 0; i < vertices.size(); i++) {
      Vector3d vertexNormal = new Vector3d();
      for (int j = 0; j < facets.size(); j++) {
        Point3i facet = (Point3i) facets.elementAt(j);
        if (facet.x == i || facet.y == i || facet.z == i) {
          //First retrieve the vector of each facet
          //the facet vector is calculated by s1s2 X s1s3
          Vector3d s1, s2, s3;
          s1 = new Vector3d((Tuple3d) vertices.elementAt(facet.x));
          s2 = new Vector3d((Tuple3d) vertices.elementAt(facet.y));
          s3 = new Vector3d((Tuple3d) vertices.elementAt(facet.z));
          s2.sub(s1);
          s3.sub(s1);
          Vector3d facetvector = new Vector3d();
          facetvector.cross(s2, s3);
          if(vertexNormal.dot(facetvector) < 0){
            facetvector.scale(-1.0);
          }
          vertexNormal.add(facetvector);
        }
      }
      // A vertex used by no facet has a zero sum, and normalize turns it into NaN.
      vertexNormal.normalize();
      if (lastVector != null && vertexNormal.dot(lastVector) < 0) vertexNormal.scale(-1);
      normals.add(vertexNormal);
      lastVector = vertexNormal;
    }
    isNormalised = true;
  }
  
  /**
   * Writes a POV-Ray mesh2 block. normal_vectors is written only when isNormalised, and uv_vectors
   * only when UVs exist. Vertex coordinates are cast to float.
   */
  public StringBuffer getPovExport() {
    StringBuffer returnString = new StringBuffer();
    returnString.append("mesh2 {\n");
    returnString.append("vertex_vectors {\n");
    returnString.append(vertices.size() + "\n");
    for (int i =0; i< vertices.size(); i++) {
      Point3d p = (Point3d) vertices.elementAt(i);
      returnString.append("<" + (float) p.x + ", " + (float) p.y + ", " + (float) p.z + ">\n");
    }
    returnString.append("}\n");
    if (isNormalised) {
      returnString.append("normal_vectors {\n");
      returnString.append(normals.size() + "\n");
      for (int i =0; i< normals.size(); i++) {
        Vector3d v = (Vector3d) normals.elementAt(i);
        returnString.append("<" + (float) v.x + ", " + (float) v.y + ", " + (float) v.z + ">\n");
      }
      returnString.append("}\n");
    }
    if (uv.size() > 0) {
      returnString.append("uv_vectors {\n");
      returnString.append(uv.size() + "\n");
      for (int i =0; i < uv.size(); i++) {
        Point2d p = (Point2d) uv.elementAt(i);
        returnString.append("<" + p.x + ", " + p.y + ">\n");
      }
      returnString.append("}\n"); 
    }
    returnString.append ("face_indices {\n");
    returnString.append(facets.size() + "\n");
    for (int i = 0; i < facets.size(); i++) {
      Point3i p = (Point3i) facets.elementAt(i);      
      returnString.append("<" + p.x + ", " + p.y + ", " + p.z + ">\n");
    }
    returnString.append("}\n");
    returnString.append("}\n");    
    return returnString;
  }
}
