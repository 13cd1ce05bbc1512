/*
 * Queries per-model state, colours and tier, each keyed by model id.
 */
package unnamed;

public interface ModelProvider {

   boolean isHighDetail(int modelId, byte unused);

   int[] getModelColors(int modelId, int count);

   boolean isLoaded(int modelId, short unused);

   int getTier(int modelId, int unused);
}
