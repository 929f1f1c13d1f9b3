package base.signup;

/**
 * The sign-in screen for the flavours that offer social media sign-in; here it is Login itself.
 */
public class SocialMediaLogin extends Login {
}
