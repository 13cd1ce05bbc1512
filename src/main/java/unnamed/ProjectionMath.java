package unnamed;

/**
 * The 3D projection state under another name: every member is Rasterizer's.
 */
public class ProjectionMath extends Rasterizer {
}
