package com.lannenex.display;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * Basic structure for recording the position and orientation of an object in 3D space.
 */
public class Pose {

    private Vector3 position;
    private Quaternion orientation;

    /**
     * Constructor.
     *
     * @param position in 3D space.
     * @param orientation in 3D space.
     */
    public Pose(Vector3 position, Quaternion orientation) {
        // Keeps the given objects as they are, whereas the setters and the copy constructor wrap
        // their arguments in new instances.
        this.position = position;
        this.orientation = orientation;
    }

    /**
     * Copy constructor.
     *
     * @param otherPose another pose to copy.
     */
    public Pose(Pose otherPose) {
        // A null otherPose, or a null field in it, throws NullPointerException.
        this.position = new Vector3(otherPose.position);
        this.orientation = new Quaternion(otherPose.orientation);
    }

    /**
     * Set position for this pose.
     *
     * @param position in 3D space.
     */
    public void setPosition(Vector3 position) {
        this.position = new Vector3(position);
    }

    /**
     * Position in 3D space for this pose.
     *
     * @return position in 3D space for this pose.
     */
    public Vector3 getPosition() {
        // Returns the stored instance, not a new one.
        return position;
    }

    /**
     * Set orientation for this pose.
     *
     * @param orientation in 3D space.
     */
    public void setOrientation(Quaternion orientation) {
        this.orientation = new Quaternion(orientation);
    }

    /**
     * Orientation in 3D space for this pose.
     *
     * @return orientation in 3D space for this pose.
     */
    public Quaternion getOrientation() {
        return orientation;
    }

    /**
     * @return true if positions and orientations are equal, false otherwise.
     */
    @Override
    public boolean equals(Object other) {
        boolean equal;
        if (other == null) {
            equal = false;
        } else if (other == this) {
            equal = true;
        } else if (!(other instanceof Pose)) {
            equal = false;
        } else {
            Pose otherPose = (Pose) other;
            // This pose's position and orientation must be non-null here. Any other pose is
            // compared using their equals methods.
            equal = position.equals(otherPose.position) &&
                    orientation.equals(otherPose.orientation);
        }
        return equal;
    }
}
