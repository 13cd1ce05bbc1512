package unnamed;

/**
 * Owner of a proof-of-work challenge; ProofOfWork takes it but keeps nothing from it.
 */
public class ChallengeSource {
}
