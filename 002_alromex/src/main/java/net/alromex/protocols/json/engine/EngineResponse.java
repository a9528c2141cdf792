/*
 * Engine response that can carry a Register payload made of a list of spec strings and a load
 * value. Register has no setters: the private no-argument constructor leaves both fields unset,
 * and the public constructor sets both.
 */
package net.alromex.protocols.json.engine;

import java.util.List;

import net.alromex.protocols.json.jsonFrame;

public class EngineResponse implements jsonFrame {

    public static final int MSG_ENGINE_REGISTER = 1;
    
    public static class Register {
        private List<String> spec;
        private float load;
        
        private Register() {
        }
        
        public Register(List<String> s, float l) {
            spec = s;
            load = l;
        }
        
        public List<String> getSpec() {
            return spec;
        }
        
        public float getLoad() {
            return load;
        }
    }
    
    private Register register;
  
    public Register getRegister() {
        return register;
    }

    public void setRegister(Register register) {
        this.register = register;
    }
}
