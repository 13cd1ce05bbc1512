package unnamed;

/**
 * A model data source keyed by model id. Every method takes the id first.
 */
public interface ModelProvider {

   boolean hasModel(int modelId, byte unused);

   int[] getData(int modelId, int count);

   boolean isReady(int modelId, short unused);

   int getCount(int modelId, int unused);
}
