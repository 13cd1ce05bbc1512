package unnamed;

/**
 * Marks a proof-of-work challenge solver (ProofOfWork.checkDifficulty).
 */
public interface ChallengeHandler {
}
