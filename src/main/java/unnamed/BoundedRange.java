/*
 * Holds parallel starts and lengths arrays with an offset and size, and tests whether a value
 * falls inside the range at an index. Two unrelated static helpers sit alongside it.
 * updateTargetId resets or starts state when the client's target id changes. findRoots finds the
 * real roots of a polynomial within an interval by recursing on its derivative.
 */
package unnamed;

public class BoundedRange extends Definition {

	public final int[] starts;

	public final int size;

	public final int[] lengths;

	public final int offset;

	public boolean containsValue(int value, int index, int unused) {
		// Both ends are inclusive: start 10 with length 5 accepts 10 to 15, and an index outside
		// starts gives false.
		if(index >= 0 && index < starts.length) {
			int start = starts[index];
			return value >= start && value <= start + lengths[index];
		} else {
			return false;
		}
	}

	BoundedRange(int offset, int size, int[] lengths, int[] starts, int unused) {
		this.offset = offset;
		this.size = size;
		this.lengths = lengths;
		this.starts = starts;
	}

	static void updateTargetId(int targetId, int unused) {
		// Clearing to -1 resets only when not locked; a new id starts state only when unlocked and
		// settings colour A is non-zero; the id is stored in every case.
		if(targetId == -1 && !client.locked) {
			StateReset.reset(1253975547);
		} else if(targetId != -1 && client.targetId != targetId && (ClientUi.settings.getColorA(-746710547) != 0 && !client.locked)) {
			StateInitializer.initState(2, SlotRegistry.modelCache, targetId, 0, ClientUi.settings.getColorA(-941822902), false, 2064487710);
		}

		client.targetId = targetId;
	}

	// Collects the real roots of the polynomial within [lo, hi] into roots; returns their count, or -1 if the polynomial is negligible.
	public static int findRoots(float[] coeffs, int degree, float lo, boolean loInclusive, float hi, boolean hiInclusive, float[] roots, int unused) {
		float sum = 0.0F;

		int k;
		for(k = 0; k < degree + 1; ++k) {
			sum += Math.abs(coeffs[k]);
		}

		// The tolerance grows with the interval's magnitude and the degree; for lo 0, hi 1 and
		// degree 2 it is 3 * EPSILON.
		float tol = (Math.abs(lo) + Math.abs(hi)) * (degree + 1) * SceneUtil.EPSILON;
		if(sum <= tol) {
			return -1;
		} else {
			float[] norm = new float[degree + 1];

			for(k = 0; k < degree + 1; ++k) {
				// Scales the coefficients so their absolute values sum to 1, which makes tol
				// meaningful at any scale.
				norm[k] = 1.0F / sum * coeffs[k];
			}

			// Drops leading coefficients that are negligible, lowering the effective degree.
			while(Math.abs(norm[degree]) < tol) {
				--degree;
			}

			int count = 0;
			// A non-negligible constant has no roots.
			if(degree == 0) {
				return count;
			} else if(degree == 1) {
				// Linear root -c0 / c1; for norm {-0.5, 0.5} that is 1. It is accepted within tol
				// of the bounds, then clamped onto an inclusive bound.
				roots[0] = -norm[0] / norm[1];
				int ok1 = loInclusive ? (lo < roots[0] + tol ? 1 : 0) : (lo < roots[0] - tol ? 1 : 0);
				int ok2 = hiInclusive ? (hi > roots[0] - tol ? 1 : 0) : (hi > tol + roots[0] ? 1 : 0);
				int ok = ok1 != 0 && ok2 != 0 ? 1 : 0;
				if(ok > 0) {
					if(loInclusive && roots[0] < lo) {
						roots[0] = lo;
					} else if(hiInclusive && roots[0] > hi) {
						roots[0] = hi;
					}
				}

				return ok;
			} else {
				CameraDX poly = new CameraDX(norm, degree);
				float[] deriv = new float[degree + 1];

				// Derivative coefficients; its roots split [lo, hi] into monotonic pieces, each
				// holding at most one root.
				for(k = 1; k <= degree; ++k) {
					deriv[k - 1] = (float)k * norm[k];
				}

				float[] derivRoots = new float[degree + 1];
				// Recurses on the open interval; a negligible derivative returns 0 roots.
				int derivCount = findRoots(deriv, degree - 1, lo, false, hi, false, derivRoots, -1808391079);
				if(derivCount == -1) {
					return 0;
				} else {
					boolean skip = false;
					float vCur = 0.0F;
					float scratch = 0.0F;
					float tCur = 0.0F;

					// Walks the pieces from lo through each derivative root to hi, carrying the
					// previous endpoint and value forward.
					for(int r = 0; r <= derivCount; ++r) {
						// The count can never usefully exceed the degree.
						if(count > degree) {
							return count;
						}

						float tPrev;
						float vPrev;
						if(r == 0) {
							tPrev = lo;
							vPrev = AbstractComparator.evaluate(norm, degree, tPrev, (byte)123);
							// lo counts as a root only when inclusive and its value is within tol.
							if(Math.abs(vPrev) <= tol && loInclusive) {
								roots[count++] = lo;
							}
						} else {
							tPrev = tCur;
							vPrev = vCur;
						}

						if(derivCount == r) {
							tCur = hi;
							skip = false;
						} else {
							tCur = derivRoots[r];
						}

						vCur = AbstractComparator.evaluate(norm, degree, tCur, (byte)4);
						// After a root is recorded at an endpoint, the next iteration tests
						// nothing, so the piece starting at that root adds no further root.
						if(skip) {
							skip = false;
						} else if(Math.abs(vCur) < tol) {
							// hi itself is recorded only when hiInclusive.
							if(derivCount != r || hiInclusive) {
								roots[count++] = tCur;
								skip = true;
							}
						} else if(vPrev < 0.0F && vCur > 0.0F || vPrev > 0.0F && vCur < 0.0F) {
							float[] out = roots;
							int outIndex = count++;

							// Brent's method on the bracketing interval [a, b]
							float a = tPrev;
							float b = tCur;
							float fa = AbstractComparator.evaluate(poly.coefficients, poly.degree, a, (byte)16);
							float result;
							// An endpoint already within EPSILON of zero is taken as the root.
							if(Math.abs(fa) < SceneUtil.EPSILON) {
								result = a;
							} else {
								float fb = AbstractComparator.evaluate(poly.coefficients, poly.degree, b, (byte)52);
								if(Math.abs(fb) < SceneUtil.EPSILON) {
									result = b;
								} else {
									float c = 0.0F;
									float d = 0.0F;
									float e = 0.0F;
									float fc = 0.0F;
									boolean first = true;
									int scratchInt = 0;
									boolean loop;

									do {
										loop = false;
										if(first) {
											c = a;
											fc = fa;
											d = b - a;
											e = d;
											first = false;
										}

										// Keeps b as the best estimate, the point with the smaller
										// absolute value.
										if(Math.abs(fc) < Math.abs(fb)) {
											a = b;
											b = c;
											c = a;
											fa = fb;
											fb = fc;
											fc = fa;
										}

										float tol1 = SceneUtil.TWO_EPSILON * Math.abs(b) + 0.0F;
										float m = (c - b) * 0.5F;
										// Stops when the half-bracket m is within tol1 or fb is
										// exactly zero.
										if(Math.abs(m) > tol1 && 0.0F != fb) {
											// Tries a secant step when c equals a, or inverse
											// quadratic interpolation otherwise; it falls back to
											// bisection (d = m) when the step leaves the bracket
											// or shrinks too slowly.
											if(!(Math.abs(e) < tol1) && !(Math.abs(fa) <= Math.abs(fb))) {
												float s = fb / fa;
												float p;
												float q;
												if(c == a) {
													p = m * 2.0F * s;
													q = 1.0F - s;
												} else {
													float r2 = fa / fc;
													q = fb / fc;
													p = ((r2 - q) * (m * 2.0F * r2) - (b - a) * (q - 1.0F)) * s;
													q = (s - 1.0F) * ((q - 1.0F) * (r2 - 1.0F));
												}

												if(p > 0.0) {
													q = -q;
												} else {
													p = -p;
												}

												float lastStep = e;
												e = d;
												if(p * 2.0F < q * (m * 3.0F) - Math.abs(tol1 * q) && p < Math.abs(q * (lastStep * 0.5F))) {
													d = p / q;
												} else {
													d = m;
													e = d;
												}
											} else {
												d = m;
												e = d;
											}

											a = b;
											fa = fb;
											// Moves at least tol1 so the iteration always
											// progresses.
											if(Math.abs(d) > tol1) {
												b += d;
											} else if(m > 0.0) {
												b += tol1;
											} else {
												b -= tol1;
											}

											fb = AbstractComparator.evaluate(poly.coefficients, poly.degree, b, (byte)117);
											// If b and c now have the same sign, first makes the
											// next pass reset c to a, restoring the bracket.
											if(fb * (fc / Math.abs(fc)) > 0.0) {
												first = true;
											}
											loop = true;
										}
									} while(loop);

									result = b;
								}
							}

							out[outIndex] = result;
							// Adjacent roots within tol are merged into their average.
							if(count > 1 && roots[count - 2] >= roots[count - 1] - tol) {
								roots[count - 2] = 0.5F * (roots[count - 1] + roots[count - 2]);
								--count;
							}
						}
					}

					return count;
				}
			}
		}
	}
}
