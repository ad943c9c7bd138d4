/*
 * Abstract stateless base; subclasses supply launch, a self-check and self-destruction.
 */
package UIBase;

public abstract class UINullBase {
    public abstract void destroySelf();
    public abstract boolean checkSelf();
    public abstract void launch();

}
