/**
 * Thrown by TextScanner when not even one character fits into the line width.
 */
class CantBreakLineException extends Exception {
}
