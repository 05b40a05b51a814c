/*
 * The canvas's animation holder. GameCanvas creates one and keeps it; nothing reads a member of
 * it yet.
 */
package game;

final class Animator {
}
