/*
 * Models a moving projectile. computeTrajectory derives horizontal velocities and a vertical
 * acceleration so that the projectile reaches the given end point and height by endCycle. advance
 * then integrates position, yaw and pitch over elapsed cycles and steps a frame index through the
 * target config, and getModel returns that frame's model tilted by pitch. The constructor looks up
 * the spot definition and loads the target config when an overlay id is present. The class also
 * holds a policy-driven string comparison, a keep-alive sender on the shared packet writer and a
 * cache size lookup.
 */
package unnamed;

import java.io.IOException;

public final class Projectile extends Renderable {

    /**
     * False until the first advance; while false, computeTrajectory resets the position to the
     * start and recomputes the vertical launch speed.
     */
    boolean linear = false;
    int pitch;
    ObjectDefinition target;
    int pathIndex = 0;

    double posX;
    double posY;
    double posZ;
    double velocityX;
    double velocityY;
    double velocityZ;
    double accelerationZ;
    double horizontalSpeed;
    int yaw;
    int pathDelta = 0;

    int startCycle;
    int endCycle;
    int delay;
    int startX;
    int sourceX;
    int startHeight;
    int endY;
    int sourceY;
    int spotId;
    int spotAnimId;
    int speed;

    // Compares two strings under the given policy; characters that expand to two are compared one at a time.
    public static int compare(CharSequence lhs, CharSequence rhs, Policy policy, byte signum) {
        int lhsLen = lhs.length();
        int rhsLen = rhs.length();
        int lhsIdx = 0;
        int rhsIdx = 0;
        char lhsPrevChar = 0;
        char rhsPrevChar = 0;
        while (true) {
            // A nonzero pending second character makes index minus it fall below the length, so
            // the loop keeps running to emit that character even after the index reaches the end.
            if (lhsIdx - lhsPrevChar < lhsLen || rhsIdx - rhsPrevChar < rhsLen) {
                // The side that runs out first sorts first.
                if (lhsIdx - lhsPrevChar >= lhsLen) {
                    return -1;
                }

                if (rhsIdx - rhsPrevChar >= rhsLen) {
                    return 1;
                }

                char lhsChar;
                // A pending expanded character is consumed before the next character is read from
                // the input.
                if (lhsPrevChar != 0) {
                    lhsChar = lhsPrevChar;
                } else {
                    lhsChar = lhs.charAt(lhsIdx++);
                }

                char rhsChar;
                if (rhsPrevChar != 0) {
                    rhsChar = rhsPrevChar;
                } else {
                    rhsChar = rhs.charAt(rhsIdx++);
                }

                // A zero result means the current character has no pending second character.
                lhsPrevChar = CharExpansion.secondChar(lhsChar, 2080105393);
                rhsPrevChar = CharExpansion.secondChar(rhsChar, 2061024566);

                lhsChar = CharExpansion.normalizeChar(lhsChar, policy, (byte) 75);
                rhsChar = CharExpansion.normalizeChar(rhsChar, policy, (byte) 91);

                // Characters count as equal when they match exactly or after upper-casing or
                // lower-casing; otherwise their policy keys decide the order.
                if (lhsChar != rhsChar && Character.toUpperCase(lhsChar) != Character
                    .toUpperCase(rhsChar)) {
                    lhsChar = Character.toLowerCase(lhsChar);
                    rhsChar = Character.toLowerCase(rhsChar);
                    if (rhsChar != lhsChar) {
                        return ServerConstants.encodeCharKey(lhsChar, policy, -1182700511) - ServerConstants
                            .encodeCharKey(rhsChar, policy, 903660435);
                    }
                }
            } else {
                // Reached only when every expanded, normalized character ties. The raw characters
                // are then compared case-insensitively, from the end when the policy is REVERSED.
                int minLen = Math.min(lhsLen, rhsLen);

                for (int pos = 0; pos < minLen; pos++) {
                    int lhsIdx2;
                    int rhsIdx2;
                    if (Policy.REVERSED == policy) {
                        lhsIdx2 = lhsLen - 1 - pos;
                        rhsIdx2 = rhsLen - 1 - pos;
                    } else {
                        rhsIdx2 = pos;
                        lhsIdx2 = pos;
                    }

                    char lhsChar = lhs.charAt(lhsIdx2);
                    char rhsChar = rhs.charAt(rhsIdx2);
                    if (rhsChar != lhsChar && Character.toUpperCase(lhsChar) != Character
                        .toUpperCase(rhsChar)) {
                        lhsChar = Character.toLowerCase(lhsChar);
                        rhsChar = Character.toLowerCase(rhsChar);
                        if (rhsChar != lhsChar) {
                            return ServerConstants.encodeCharKey(lhsChar, policy, -678431768)
                                - ServerConstants.encodeCharKey(rhsChar, policy, 264739759);
                        }
                    }
                }

                // Length breaks the next tie, then exact characters. For "abc" against "ABC", both
                // case-insensitive passes tie and the lengths match, so the 'a' versus 'A' key
                // difference decides.
                int lengthDiff = lhsLen - rhsLen;
                if (lengthDiff != 0) {
                    return lengthDiff;
                }

                for (int index = 0; index < minLen; index++) {
                    char lhsChar = lhs.charAt(index);
                    char rhsChar = rhs.charAt(index);
                    if (lhsChar != rhsChar) {
                        return ServerConstants.encodeCharKey(lhsChar, policy, 291813759)
                            - ServerConstants.encodeCharKey(rhsChar, policy, 1179880449);
                    }
                }

                return 0;
            }
        }
    }

    final void computeTrajectory(int endX, int endY, int endHeight, int cycle, int slope) {
        if (!this.linear) {
            // Before launch the start is moved speed units along the straight line toward the end
            // point, and the height is set to startHeight.
            final double xDelta = endX - this.startX;
            final double yDelta = endY - this.sourceX;

            double hypotenuse = Math.sqrt(yDelta * yDelta + xDelta * xDelta);

            this.posX  = xDelta * (double) this.speed / hypotenuse + this.startX;
            this.posY = yDelta * (double) this.speed / hypotenuse + this.sourceX;

            this.posZ  = this.startHeight;
        }

        // The count of remaining cycles includes the current one: endCycle 100 at cycle 90 gives
        // 11.
        final double delta = 1 + (double) this.endCycle - cycle;

        this.velocityX = (double) (endX - this.posX) / delta;
        this.velocityY = (double) (endY - this.posY) / delta;
        this.horizontalSpeed = Math.sqrt(velocityY * velocityY + velocityX * velocityX);

        if (!this.linear) {
            // The vertical speed is the horizontal speed times the tangent of the scaled delay,
            // with the sign negated.
            this.velocityZ = -this.horizontalSpeed * Math.tan((double) this.delay * 0.02454369D);
        }

        // The acceleration is chosen so that posZ + velocityZ*delta + accelerationZ*delta²/2
        // equals endHeight. With posZ 0, endHeight 100, velocityZ 0 and delta 10, the acceleration
        // is 2, and 0.5*2*100 = 100.
        this.accelerationZ = ((double) (endHeight - this.posZ) - delta * this.velocityZ) * 2.0D / (delta * delta);
    }

    final void advance(int cyclesElapsed, byte dummy) {
        // Marking the projectile as launched keeps later trajectory recomputations from resetting
        // it to the start.
        this.linear = true;
        this.posX += this.velocityX * (double) cyclesElapsed;
        this.posY += this.velocityY * (double) cyclesElapsed;
        // Height is updated before velocity so the step uses the velocity from the start of the
        // interval, which is exact for constant acceleration.
        this.posZ += velocityZ * (double) cyclesElapsed + 0.5D * accelerationZ * cyclesElapsed * (double) cyclesElapsed;
        this.velocityZ += this.accelerationZ * (double) cyclesElapsed;
        // Both angles are masked to 0..2047, and yaw is offset by 1024, half of that range.
        this.yaw = (int) (325.949D * Math.atan2(this.velocityX, this.velocityY)) + 1024 & 2047;
        this.pitch = (int) (325.949D * Math.atan2(this.velocityZ, this.horizontalSpeed)) & 2047;

        if (null != target) {
            // Without models, modelTypes holds per-frame durations. With durations [3,3,3],
            // pathDelta 0 and 7 elapsed cycles, the loop goes 7 to 4 at index 1, then 4 to 1 at
            // index 2, and stops.
            if (!this.target.hasModels(-1313097341)) {
                this.pathDelta += cyclesElapsed;

                while (this.pathDelta > this.target.modelTypes[this.pathIndex]) {
                    this.pathDelta -= this.target.modelTypes[this.pathIndex];
                    ++this.pathIndex;
                    if (this.pathIndex >= this.target.modelIds.length) {
                        // Running past the last frame steps back mapPriority frames, and an
                        // out-of-range index falls back to frame 0.
                        this.pathIndex -= this.target.mapPriority;
                        if (this.pathIndex < 0 || this.pathIndex >= this.target.modelIds.length) {
                            this.pathIndex = 0;
                        }
                    }
                }
            } else {
                // With models, the index advances by cycles directly and is clamped to height
                // minus mapPriority.
                this.pathIndex += cyclesElapsed;
                int height = this.target.getHeight(2128299281);
                if (this.pathIndex >= height) {
                    this.pathIndex = height - this.target.mapPriority;
                }
            }
        }
    }

    @Override
    protected final Model getModel(int dummy) {
        ItemDefinition spotAnimation = InputSampler.getSequenceDef(this.spotId, -1795702040);
        Model model = spotAnimation.getSprite(this.pathIndex, 583517159);
        // A missing frame model means nothing is drawn this frame.
        if (null == model) {
            return null;
        }
        model.rotateX(this.pitch);
        return model;
    }

    static final void sendKeepAlive(boolean bl, int n) {
        GameLoop.tick((short) 381);
        client.packetWriter.idleCycles++;
        // A packet is sent every 50 idle cycles, or at once when bl is set; the counter resets
        // even when no socket exists.
        if (client.packetWriter.idleCycles >= 50 || bl) {
            client.packetWriter.idleCycles = 0;
            if (!client.connectionFailed && client.packetWriter.getSocket((byte) -83) != null) {
                Packet outPacket = Renderable.newPacket(ItemSlotType.slot79, client.packetWriter.cipher, -894875782);
                client.packetWriter.send(outPacket, (byte) 35);
                try {
                    client.packetWriter.flush((byte) 9);
                } catch (IOException iOException) {
                    // A failed flush sets the failure flag, and later calls then skip sending.
                    client.connectionFailed = true;
                }
            }
        }
    }

    static int getVarValue(int i, byte b) {
        NameStateList n = (NameStateList) CurveEvaluator.cacheMap.get(i);
        if (null == n) {
            // A key with nothing cached counts as size 0.
            return 0;
        }
        return n.size((byte) -61);
    }

    Projectile(int spotId, int spotAnimId, int startX, int sourceX, int startHeight, int endY, int endCycle, int delay, int speed, int startCycle, int sourceY) {
        this.spotId = spotId;
        this.spotAnimId = spotAnimId;
        this.startX = startX;
        this.sourceX = sourceX;
        this.startHeight = startHeight;
        this.endY = endY;
        this.endCycle = endCycle;
        this.delay = delay;
        this.speed = speed;
        this.startCycle = startCycle;
        this.sourceY = sourceY;
        // The projectile starts unlaunched, so the first computeTrajectory call places it at its
        // start.
        this.linear = false;
        ItemDefinition spotAnimation = InputSampler.getSequenceDef(this.spotId, -2134315347);
        int model = spotAnimation.overlayId;
        // An overlay id of -1 means no target config, and advance then leaves the frame index
        // alone.
        if (model != -1) {
            this.target = Precedence.loadConfig(model, -974343631);
        } else {
            this.target = null;
        }
    }
}
